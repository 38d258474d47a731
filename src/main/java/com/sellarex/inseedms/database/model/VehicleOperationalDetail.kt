/*
 * Serializable operational record for a vehicle whose default driver sequence stays reassignable.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

data class VehicleOperationalDetail(
    val operationalDetailSeq: Int,
    val gpsTerminalKey: String,
    var defaultDriverSeq: Int,
) : Serializable {
}
