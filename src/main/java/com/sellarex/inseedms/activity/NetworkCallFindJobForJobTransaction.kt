/*
 * Builds a bearer authorization value from the token and starts the request that finds the job for
 * a job transaction. It then passes the request object to
 * networkCallFindJobForJobTransactionResult on the main dispatcher, without awaiting it here.
 */
package com.sellarex.inseedms.activity

import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.remote_service.NetworkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun VehicleAssignmentCreateActivity.networkCallFindJobForJobTransaction(
    token: String,
    networkService: NetworkService,
    companyProfileSeq: Int,
    jobSeq: Int
) {
    val authToken = this.getString(R.string.bearer) + " " + token
    val findJobForJobTransaction =
        networkService.findJobForJobTransactionAsync(
            companyProfileSeq,
            this.getString(R.string.content_type_json),
            authToken,
            companyProfileSeq,
            jobSeq
        )

    // The result handler runs on Dispatchers.Main so it can update views, whatever dispatcher this
    // function was called from.
    withContext(Dispatchers.Main) {
        networkCallFindJobForJobTransactionResult(findJobForJobTransaction)
    }
}
