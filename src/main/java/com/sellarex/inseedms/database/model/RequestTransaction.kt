/*
 * Holds one request's confirmation and remark fields, keyed by requestSeq. Only the job
 * confirmation action and its remark are var, so they alone can be changed after construction.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

data class RequestTransaction(
    var jobConfirmationAction: Int,
    var jobConfirmationActionRemark: String,
    val financeConfirmationDescription: String,
    val jobConfirmationDescription: String,
    val remarks: String,
    val remarksLastModifiedBy: String,
    val remarksLastModifiedDate: String,
    val requestSeq: Int
) : Serializable
