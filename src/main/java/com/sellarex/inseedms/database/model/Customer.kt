/*
 * Holds a customer record together with a mutable selection flag.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

/**
 * Toggling isChecked changes equals and hashCode, because a data class includes every constructor
 * property in them.
 */
data class Customer(val customerCode: String,
                    val customerName: String,
                    val customerPrefix: String,
                    val customerSeq: String,
                    val customerVehicleEnabled: Boolean,
                    var isChecked: Boolean):Serializable
