/*
 * Immutable, serializable data class holding one sequence number and four string values, compared
 * by value.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

data class JobMonitoring(
    val jobMonitoringSeq: Int,
    val arrdAtPickupPoint: String,
    val depFromPickupPoint: String,
    val arrdAtDeliveryPoint: String,
    val depFromDeliveryPoint: String
) : Serializable
