/*
 * Builds a role check for the job confirmation view and passes the pending result to HomeFragment
 * on the main thread. The fragment provides the resource strings and handles the response. invoke
 * suspends, so it must run inside a coroutine.
 */
package com.sellarex.inseedms.fragment

import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.remote_service.NetworkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class JobConfirmationRoleRequest(
    val fragment: HomeFragment,
    val token: String,
    val service: NetworkService,
    val companyProfileSeq: Int,
    val username: String,
) {
    suspend operator fun invoke() {
        // The header is the bearer string resource, one space, then the token; for example, a
        // resource "X" and token "t1" give "X t1".
        val bearerToken: String =
            fragment.getString(R.string.bearer) + " " + token
        val contentType: String = fragment.getString(R.string.content_type_json)
        val roleJobConfirmation: String = fragment.getString(
            R.string.user_role_job_confirmation_view
        )
        // The request is only started here and not awaited;
        // handleJobConfirmationResponse awaits it on the main thread and handles the result.
        val deferredNetworkCall = service.getRoleAsync(
            companyProfileSeq,
            contentType,
            bearerToken,
            roleJobConfirmation,
            username
        )
        // invoke suspends here until handleJobConfirmationResponse returns, and the handler runs
        // on the main thread, where it can touch views.
        withContext(Dispatchers.Main) {
            fragment.handleJobConfirmationResponse(deferredNetworkCall, companyProfileSeq, token, username)
        }
    }
}
