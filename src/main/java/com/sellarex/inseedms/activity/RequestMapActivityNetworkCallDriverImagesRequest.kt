/*
 * Requests the driver's image list on the caller's coroutine context. It then switches to the main
 * thread and hands the call result to networkCallDriverImagesResponse, together with the company
 * profile sequence and the token.
 */
package com.sellarex.inseedms.activity

import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.remote_service.NetworkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// fetch the driver images
suspend fun RequestMapActivity.networkCallDriverImages(
    token: String,
    service: NetworkService,
    driverSeq: Int,
    companyProfileSeq: Int
) {

    val bearerToken = getString(R.string.bearer) + " " + token

    val headerContent = getString(R.string.content_type_json)

    val responseDriverSeq = service.getDriverImageListAsync(
        companyProfileSeq,
        headerContent,
        bearerToken,
        driverSeq
    )

    withContext(Dispatchers.Main) {

        // The handler gets the raw token rather than the bearer header built above.
        networkCallDriverImagesResponse(responseDriverSeq, companyProfileSeq, token)

    }
}
