/*
 * Builds the bearer and JSON content-type headers, then starts an employee lookup filtered by
 * company profile, designation, stakeholder and the typed driver text. The pending list goes to
 * DriverListResponseHandler on the main dispatcher, which updates the driver suggestions.
 */
package com.sellarex.inseedms.activity

import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.remote_service.NetworkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DriverListLoader(
    private val activity: MyTransportSearchActivity,
    private val token: String,
    private val service: NetworkService,
    private val companyProfileSeq: Int,
    private val designationSeq: Int,
    private val stakeholderSeq: Int,
    private val driverChar: String
) {
    suspend fun load() {
        val bearerToken = activity.getString(R.string.bearer) + " " + token
        val contentType = activity.getString(R.string.content_type_json)
        // Arguments are positional: companyProfileSeq goes in twice, once before the headers and
        // again among the filters.
        val request = service.getEmployeeDesignationWiseByStakeholderSeqAsync(
            companyProfileSeq,
            contentType,
            bearerToken,
            companyProfileSeq,
            designationSeq,
            stakeholderSeq,
            driverChar
        )

        withContext(Dispatchers.Main) {
            DriverListResponseHandler(activity, request).handle()
        }
    }
}
