/*
 * Builds a bearer authorization header and a JSON content type from string resources and starts
 * the job confirmation request through the service. It then switches to the main dispatcher and
 * gives the pending request to NetworkCallConfirmHandler, whose handle() runs there.
 */
package com.sellarex.inseedms.activity

import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.model.CustomerRequest
import com.sellarex.inseedms.database.remote_service.NetworkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

@Throws(HttpException::class, Throwable::class)
suspend fun JobConfirmationActivity.networkCallConfirm(
    token: String,
    service: NetworkService,
    companyProfileSeq: Int,
    customerRequest: CustomerRequest
) {
    val tokenBearer = "${getString(R.string.bearer)} $token"
    val contentType = getString(R.string.content_type_json)
    val request = service.requestJobConfirmationAsync(
        companyProfileSeq = companyProfileSeq,
        contentType = contentType,
        authorization = tokenBearer,
        customerRequest = customerRequest
    )

    // Switching before calling handle() means the handler runs on the UI thread.
    withContext(Dispatchers.Main)
    {
        NetworkCallConfirmHandler(this@networkCallConfirm, request).handle()
    }
}
