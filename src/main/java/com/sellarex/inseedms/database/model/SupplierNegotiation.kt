/*
 * Holds one negotiated supplier charge on a job transaction as an immutable Serializable record.
 * Each foreign sequence number sits beside its resolved JobTransaction, Charge, Currency or Unit
 * object.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

/**
 * Inside this package the name Unit resolves to the model class declared alongside, not to
 * Kotlin's built-in Unit, so the unit field carries a full unit record.
 */
class SupplierNegotiation(
    val supplierNegotiationSeq: Int,
    val jobSeq: Int,
    val jobTransactionSeq: Int,
    val bookingNo: String,
    val jobTransaction: JobTransaction,
    val chargeTypeSeq: Int,
    val chargeSeq: Int,
    val value: Double,
    val currencySeq: Int,
    val qty: Double,
    val amount: Double,
    val unitSeq: Int,
    val remark: String,
    val jobChargeSeq: Int,
    val actionType: Int,
    val actionTypeDec: String,
    val actionDate: String,
    val actionCompletedBy: String,
    val charge: Charge,
    val currency: Currency,
    val unit: Unit,
    val createdBy: String,
    val createdDate: String,
    val lastModifiedBy: String,
    val lastModifiedDate: String,
    val status: Int,
    val statusDescription: String
) : Serializable
