/*
 * Awaits the job confirmation role check and removes that option from the menu on a false answer.
 * It then reads a customer flag from private shared preferences. Customers go on to the my
 * transporter check, while everyone else loses the all arrivals and request history options.
 * Errors are only printed.
 */
package com.sellarex.inseedms.fragment

import android.content.Context
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.model.OtherOption
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.runBlocking
import retrofit2.HttpException
import retrofit2.Response

internal suspend fun HomeFragment.handleJobConfirmationResponse(
    request: Deferred<Response<Boolean>>,
    companySeq: Int,
    token: String,
    userName: String
) {
    try {
        val response = request.await()
        if (response.isSuccessful) {
            // If the response fails or its body is null, nothing changes and no further check
            // runs.
            response.body()?.let { isEnable ->
                if (!isEnable) {
                    // hide job confirmation when the role is not granted
                    optionList!!.remove(
                        OtherOption(R.drawable.job_confirmation, getString(R.string.job_confirmation), false)
                    )
                    otherOptionsRecyclerViewDataAdapter!!.notifyDataSetChanged()
                }
                val sharedPref = context.getSharedPreferences(
                    getString(R.string.shared_preference_file), Context.MODE_PRIVATE
                )
                // check if user is customer
                if (sharedPref.getBoolean(getString(R.string.key_customer), false)) {
                    runBlocking {
                        networkCallRoleMyTransporter(companySeq, token, userName)
                    }
                } else {
                    // if user is not a customer then hide all arrivals
                    optionList!!.remove(
                        OtherOption(R.drawable.all_arrivals, getString(R.string.all_arrival), false)
                    )
                    otherOptionsRecyclerViewDataAdapter!!.notifyDataSetChanged()

                    // and also hide request history
                    optionList!!.remove(
                        OtherOption(R.drawable.req_history, getString(R.string.request_history), false)
                    )
                    otherOptionsRecyclerViewDataAdapter!!.notifyDataSetChanged()
                }
            }
        }
    } catch (httpException: HttpException) {
        // An error leaves in place any options that were not yet removed.
        httpException.printStackTrace()
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
    }
}
