/*
 * Bundles search filters: a date type and date range, a company, status and customer lists, a
 * request ID and a vehicle number. Every field is var, so a filter can be edited in place.
 */
package com.sellarex.inseedms.database.model

data class SearchParamsRequest(
    var dateTypeSeq: Int,
    var fromDate: String,
    var toDate: String,
    var companyProfileSeq: Int,
    var masterStatusSeqList: List<Int>,
    var customerSeqList: List<Int>,
    var requestId: String,
    var vehicleNo: String
)
