/*
 * Starts the customer call for customerSeq under the given company, with a JSON content type and a
 * bearer token header, then passes the pending result to handleCustomerResponse on Main.
 */
package com.sellarex.inseedms.activity

import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.remote_service.NetworkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MyTransportCreateActivity.requestCustomer(
    token: String,
    service: NetworkService,
    companyProfileSeq: Int,
    customerSeq: Int
) {

    // The call returns a Deferred, so the handler's await is what suspends.
    val request = service.getCustomerAsync(
        companyProfileSeq,
        this.getString(R.string.content_type_json),
        this.getString(R.string.bearer) + " " + token,
        customerSeq
    )


    // Handler the returned data in UI thread
    withContext(Dispatchers.Main) {
        handleCustomerResponse(request)
    }
}
