/*
 * Defines the Room row for one customer request, which is stored in the customer_request table and
 * is Serializable so a whole request can be handed on as one object. Its nested objects and lists
 * are not plain columns, so Room stores them through the type converters in Converters.
 */
package com.sellarex.inseedms.database.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.sellarex.inseedms.database.Converters
import java.io.Serializable

/**
 * Rows are keyed by bookingNumber, not id. Any request built without a booking number gets the
 * same default key, so such requests collide on insert.
 */
@Entity(tableName = "customer_request")
@TypeConverters(Converters::class)
data class CustomerRequest(
    @PrimaryKey
    val bookingNumber:String="",
    var id:Int,
    val requestSeq: Int,
    val customerSeq: Int,
    val deliveryAddress: String,
    val pickupAddress: String,
    val contactPerson: String,
    val contactNumber: String,
    val deliveryContactConcatenated: String,
    val creatorRemark: String,
    val statusDescription: String,
    val factoryRequestArrivalTime:String,
    val yardFlightCutOffDeliveryTime:String,
    val vehicleType: VehicleType,
    val currentJobTransaction: CurrentJobTransaction,
    val statusTrackingRequest: StatusTrackingRequest,
    val shipper: Shipper,
    val pickupLocation: FinalDestination,
    val deliveryLocation: FinalDestination,
    val requestViaLocations: List<RequestViaLocation>,
    val requestApprovalList: List<RequestApproval>,
    val currentJobMonitoring: JobMonitoring,
    val requestKpiData:RequestKpiData,
    val requestTransaction:RequestTransaction,
    val consignee:Consignee,
    val user:UserBasic
) : Serializable
