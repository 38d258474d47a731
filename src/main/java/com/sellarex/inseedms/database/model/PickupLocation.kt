/*
 * Immutable, serializable latitude and longitude pair with a text description of the final
 * destination.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

data class PickupLocation(
    val latitude: Double,
    val longitude: Double,
    val finalDestinationDescription: String
) : Serializable
