/*
 * Bundles a list of customer requests with summary job counts and booking and timing figures into
 * one immutable value that can be passed around through Java serialization.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

/**
 * As a data class, equality, hashCode and copy cover every constructor property, including the
 * whole request list. Some figures are Int counts and others are kept as String. Serializing an
 * instance also serializes each element of requestList, so those elements must be serializable
 * too.
 */
data class JobConfirmation(val requestList: List<CustomerRequest>,
                           val completedJobs: Int,
                           val confirmedJobs: Int,
                           val disputedJobs: Int,
                           val financeConfirmedJobs: Int,
                           val financeDisputedJobs : Int,
                           val financeResolvedJobs: Int,
                           val lateBookings: String,
                           val onTimeBookings: Int,
                           val onTimeDelivery: String,
                           val onTimePlacement: String,
                           val onTimePlacementForOnTimeBookings: Int,
                           val resolvedJobs: Int,
                           val sameDayDelivery: String,
                           val spentAtDeparturePoint: String,
                           val spentAtDeparturePointAverage: String,
                           val spentAtDeparturePointMoreThan5Hours: String,
                           val spentAtPickupPoint: String,
                           val spentAtPickupPointAverage: String,
                           val spentAtPickupPointMoreThan5Hours: String,
                           val transitTime: String
) : Serializable
