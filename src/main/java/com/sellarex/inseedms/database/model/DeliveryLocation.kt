/*
 * Serializable map point with a destination description; data-class equality compares the
 * coordinates exactly.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

data class DeliveryLocation(val latitude: Double,
                            val longitude: Double,
                            val finalDestinationDescription: String): Serializable
