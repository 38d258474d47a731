/*
 * Status with its display colour, sort order and integer flags. Only isChecked is mutable, and as
 * a data class field it also counts in equality.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

data class MasterStatus(
    val statusName: String,
    val colourCode: String,
    val masterStatusSeq: Int,
    val order: Int,
    val invoicingFlag: Int,
    val vehicleAssignmentFlag: Int,
    var isChecked:Boolean
) : Serializable
