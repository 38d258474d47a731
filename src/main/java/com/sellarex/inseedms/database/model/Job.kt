/*
 * Immutable, Serializable job record joining its numbers and addresses with a stakeholder, status
 * tracking, pickup and delivery FinalDestinations, a request list and a transaction. Java
 * serialization walks every nested object, so each of them must also be Serializable.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

class Job(
    val jobSeq: Int,
    val companyProfileSeq: Int,
    val bookingNo: String,
    val jobNo: String,
    val customerRefNumber: String,
    val pickupAddress: String,
    val deliveryAddress: String,
    val stakeHolderBasic: StakeholderBasic,
    val statusTracking: StatusTrackingRequest,
    val pickupLocation: FinalDestination,
    val deliveryLocation: FinalDestination,
    val typeVal: String,
    val jobRequestList: List<JobRequest>,
    val fmcgRequestCustomerSeq: Int,
    val customerSeq: Int,
    val jobTransaction: JobTransaction,
) : Serializable
