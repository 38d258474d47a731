/*
 * Awaits the token refresh response. When it carries a token, it replaces the stored token table
 * with that token and reruns the customer-request call with the new access token and company
 * profile.
 */
package com.sellarex.inseedms.fragment

import com.sellarex.inseedms.database.model.UserToken
import kotlinx.coroutines.Deferred
import retrofit2.HttpException
import retrofit2.Response

internal suspend fun HomeFragment.handleRefreshTokenResponse(request: Deferred<Response<UserToken>>) {
    try {
        val response = request.await()
        if (response.isSuccessful) {
            val dataToken = response.body()
            dataToken.let { userToken ->
                if (userToken != null) {
                    // Both joins make the delete finish before the insert, and the insert finish
                    // before getTokens reads the new row.
                    homeViewModel.deleteUserTokenTable().join()
                    homeViewModel.insert(userToken).join()
                    val listOfToken = homeViewModel.getTokens()
                    networkCallCustomerRequest(
                        listOfToken[0].access_token,
                        listOfToken[0].companyProfileSeq
                    )
                }
            }
        }
    } catch (exception: HttpException) {
        exception.printStackTrace()
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
    }
}
