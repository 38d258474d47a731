/*
 * Sends a refresh request with the current refresh and access tokens, then passes its pending
 * result to handleRefreshTokenResponse on the main dispatcher.
 */
package com.sellarex.inseedms.fragment

import com.sellarex.inseedms.database.remote_service.NetworkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HomeFragment.refreshAccessToken(
    service: NetworkService,
    refreshToken: String,
    accessToken: String
) {
    val deferredData = service.refreshAccessTokenAsync(
        "all",
        "refresh_token",
        refreshToken,
        accessToken
    )
    withContext(Dispatchers.Main) {
        handleRefreshTokenResponse(deferredData)
    }
}
