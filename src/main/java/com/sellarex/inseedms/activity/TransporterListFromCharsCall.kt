/*
 * Asks for transporters matching the typed characters for a given user and company, then awaits
 * the result on the main dispatcher so the auto-suggest adapter can be refilled.
 */
package com.sellarex.inseedms.activity

import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.remote_service.NetworkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MyTransportSearchActivity.transporterListFromCharsCall(token: String,
                                                                   service: NetworkService,
                                                                   companyProfileSeq: Int,
                                                                   userName: String,
                                                                   transporterChar: String) {

    // companyProfileSeq fills two parameter positions; the auth argument is the bearer string
    // resource, a space and the token.
    val requestAwaitTransporterListJob = service.getTransporterListByUserAsync(
            companyProfileSeq,
            getString(R.string.content_type_json),
            getString(R.string.bearer) + " " + token,
            companyProfileSeq,
            userName,
            transporterChar
    )

    withContext(Dispatchers.Main) {
        transporterListFromCharsAwait(requestAwaitTransporterListJob)
    }
}
