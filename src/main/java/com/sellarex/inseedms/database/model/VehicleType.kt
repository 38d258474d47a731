/*
 * Serializable vehicle type whose category name defaults to empty when not supplied.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

data class VehicleType(
    val vehicleTypeSeq: Int,
    val vehicleTypeName: String,
    val vehicleTypeCategoryName: String = "",
):Serializable {
}
