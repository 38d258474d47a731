/*
 * Builds the bearer token and header values from string resources, starts the role check for
 * approving requests, and passes the pending result to handleRoleApproveResponse on the main
 * thread.
 */
package com.sellarex.inseedms.fragment

import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.remote_service.NetworkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HomeFragment.approveRoleRequest(
    authorizationToken: String,
    networkService: NetworkService,
    companySeq: Int,
    userName: String
) {

    // Only this call uses the prefixed form; the raw authorizationToken is what gets passed on to
    // the next step.
    val token = getString(R.string.bearer) + " " + authorizationToken
    val contentType = getString(R.string.content_type_json)
    val accept = getString(R.string.user_role)

    // Ask the server whether the user holds the approve requests role
    val userRole = networkService.getRoleAsync(
        companySeq,
        contentType,
        token,
        accept,
        userName
    )

    withContext(Dispatchers.Main) {
        handleRoleApproveResponse(userRole, companySeq, authorizationToken, userName)
    }
}
