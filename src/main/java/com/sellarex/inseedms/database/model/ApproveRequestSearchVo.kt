/*
 * Serializable search filter holding a date type, a date range and a company.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

data class ApproveRequestSearchVo(
    val dateTypeSeq: Int,
    val fromDate: String,
    val toDate: String,
    val companyProfileSeq: Int
):Serializable
