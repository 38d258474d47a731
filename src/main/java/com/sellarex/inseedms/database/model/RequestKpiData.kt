/*
 * Holds one request's KPI figures as immutable values: every metric is kept as text, and only the
 * total charge is numeric.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

/**
 * Serializable holds only while each new property type is serializable too.
 */
data class RequestKpiData(
    val lateBooking: String,
    val onTimeDelivery: String,
    val onTimeDeliveryStatus: String,
    val onTimePlacement: String,
    val placementStatus: String,
    val sameDayDelivery: String,
    val spentAtDelivery: String,
    val spentAtDeliveryInMinutes: String,
    val spentAtDeliveryPercentage: String,
    val spentAtPickupPercentage: String,
    val spentAtPickupPoint: String,
    val spentAtPickupPointInMinutes: String,
    val transitTime: String,
    val transitTimeInMinutes: String,
    val transitTimePercentage: String,
    val totalCharge: Double,
) : Serializable
