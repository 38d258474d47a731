/*
 * Builds the authorization and JSON content-type headers from string resources and starts the
 * date-filter request for one company profile. It then hands the pending result to
 * DateTypesResponseHandler on the main dispatcher, because handling it updates views.
 */
package com.sellarex.inseedms.activity

import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.remote_service.NetworkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DateTypesLoader(
    private val activity: MyTransportSearchActivity,
    private val token: String,
    private val service: NetworkService,
    private val companyProfileSeq: Int
) {
    suspend fun load() {
        // The header value is the bearer prefix resource, then a single space, then the raw token.
        val bearerToken = activity.getString(R.string.bearer) + " " + token
        val contentType = activity.getString(R.string.content_type_json)
        val request = service.getDateFiltersMyTransportSearchAsync(companyProfileSeq, contentType, bearerToken)

        withContext(Dispatchers.Main) {
            DateTypesResponseHandler(activity, request).handle()
        }
    }
}
