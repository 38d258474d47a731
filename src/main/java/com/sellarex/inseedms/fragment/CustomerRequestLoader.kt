/*
 * Issues the customer-request search for one company profile and hands the pending response to
 * handleCustomerRequestResponse.
 */
package com.sellarex.inseedms.fragment

import com.sellarex.inseedms.database.model.SearchParamsRequest
import com.sellarex.inseedms.database.remote_service.NetworkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HomeFragment.loadCustomerRequests(
    token: String,
    service: NetworkService,
    companyProfileSeq: Int,
    searchParams: SearchParamsRequest
) {
    val deferredData = service.getCustomerRequestFromSearchParamsAsync(
        companyProfileSeq,
        "application/json",
        " Bearer " + token,
        searchParams
    )
    // The handler awaits the response and changes view visibility, so it runs on the main
    // dispatcher.
    withContext(Dispatchers.Main) {
        handleCustomerRequestResponse(deferredData)
    }
}
