/*
 * Starts the company profile call with a JSON content type and a bearer token header, then passes
 * the pending result to handleCompanyProfileResponse on the main dispatcher.
 */
package com.sellarex.inseedms.activity

import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.remote_service.NetworkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MyTransportCreateActivity.requestCompanyProfile(
    token: String,
    service: NetworkService,
    companyProfileSeq: Int
) {

    // companyProfileSeq fills both the first and the last argument of the call.
    val request = service.getCompanyProfileAsync(
        companyProfileSeq,
        this.getString(R.string.content_type_json),
        this.getString(R.string.bearer) + " " + token,
        companyProfileSeq
    )


    // Handler the returned data in UI thread
    withContext(Dispatchers.Main) {
        handleCompanyProfileResponse(request)
    }
}
