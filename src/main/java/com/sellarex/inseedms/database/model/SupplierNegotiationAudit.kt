/*
 * Captures a snapshot of a supplier negotiation's charge, currency, quantity, amount, unit and
 * action fields, linked back through supplierNegotiationSeq, with no status or booking fields.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

/**
 * Java serialization of this class needs every nested property type to be Serializable as well.
 */
class SupplierNegotiationAudit(
    val supplierNegotiationAuditSeq: Int,
    val supplierNegotiationSeq: Int,
    val jobTransaction: JobTransaction,
    val chargeTypeSeq: Int,
    val chargeSeq: Int,
    val charge: Charge,
    val value: Double,
    val currencySeq: Int,
    val currency: Currency,
    val qty: Double,
    val amount: Double,
    val unitSeq: Int,
    val unit: Unit,
    val remark: String,
    val actionType: Int,
    val actionDate: String,
    val actionCompletedBy: String,
    val createdBy: String,
    val createdDate: String,
    val lastModifiedBy: String,
    val lastModifiedDate: String
) : Serializable
