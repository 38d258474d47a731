/*
 * Starts the shipper-list request for the customers currently selected, then switches to the main
 * dispatcher to await it and update the spinner.
 */
package com.sellarex.inseedms.activity

import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.remote_service.NetworkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MyTransportSearchActivity.stakeholderShipperListCall(token: String,
                                                                 service: NetworkService,
                                                                 companyProfileSeq: Int) {

    // selectedCustomerSeqList must be set by now, or the !! throws before any request is made;
    // toList passes a copy of it.
    val requestAwaitStakeholderListJob = service.getShipperListAsync(
            companyProfileSeq,
            getString(R.string.content_type_json),
            getString(R.string.bearer) + " " + token,
            selectedCustomerSeqList!!.toList()
    )

    // The await step touches views, so it must run on Main.
    withContext(Dispatchers.Main) {
        stakeholderShipperListAwait(requestAwaitStakeholderListJob)
    }
}
