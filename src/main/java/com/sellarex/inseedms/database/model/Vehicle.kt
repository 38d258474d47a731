/*
 * Serializable vehicle record. Serializing it also serializes the nested stakeholders and the
 * operational detail, so those types must be Serializable too.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

data class Vehicle(
        val vehicleSeq: Int,
        val gpsEnabled: Int,
        val vehicleNo: String,
        val stakeholder : Stakeholder,
        val transporter : Stakeholder,

        val vehicleOperationalDetail: VehicleOperationalDetail
) : Serializable
