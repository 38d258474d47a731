/*
 * Pairs a job's vehicle and driver with the driver's keys and who assigned the vehicle;
 * serializing it needs Vehicle to be Serializable too.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

data class CurrentJobTransaction(val vehicle: Vehicle,
                            val driver: Driver,
                            val driverSeq: Int,
                            val driverId: String,
                            val vehicleAssignBy: String): Serializable
