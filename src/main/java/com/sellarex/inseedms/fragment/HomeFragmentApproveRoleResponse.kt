/*
 * Awaits the role check for approving requests. A false answer removes that option from the menu
 * list and refreshes the adapter, and any non-null answer then moves on to the job confirmation
 * check. Errors are only printed, which ends the chain.
 */
package com.sellarex.inseedms.fragment

import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.model.OtherOption
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.runBlocking
import retrofit2.HttpException
import retrofit2.Response

internal suspend fun HomeFragment.handleRoleApproveResponse(
    request: Deferred<Response<Boolean>>,
    companySeq: Int,
    token: String,
    userName: String
) {
    try {
        val response = request.await()
        if (response.isSuccessful) {
            // An unsuccessful response or a null body skips both the removal and the next check.
            response.body()?.let { isEnable ->
                if (!isEnable) {
                    // hide approve requests when the role is not granted
                    optionList!!.remove(
                        OtherOption(R.drawable.approve_req, getString(R.string.approve_requests), false)
                    )
                    otherOptionsRecyclerViewDataAdapter!!.notifyDataSetChanged()
                }
                runBlocking {
                    networkCallRoleJobConfirmation(companySeq, token, userName)
                }
            }
        }
    } catch (httpException: HttpException) {
        httpException.printStackTrace()
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
    }
}
