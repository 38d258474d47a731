/*
 * Awaits the customer-request search response and updates the home screen from it. On success it
 * hides the progress bar, then shows either the empty-state text or the numbered list, which goes
 * to currentRequestData. A 401 shows the error body and starts a token refresh, whose handler
 * reruns this search. A 403 logs out, 304 and 208 change nothing, and other codes show a retry
 * message.
 */
package com.sellarex.inseedms.fragment

import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.model.CustomerRequest
import kotlinx.coroutines.Deferred
import retrofit2.HttpException
import retrofit2.Response
import android.view.View
import android.widget.Toast

internal suspend fun HomeFragment.handleCustomerRequestResponse(
    request: Deferred<Response<List<CustomerRequest>>>
) {
    try {
        val response = request.await()
        if (response.isSuccessful) {
            progressBarHome!!.visibility = View.INVISIBLE
            currentReqRecyclerView!!.visibility = View.VISIBLE
            val data = response.body()
            // A null body skips both branches, so only the progress bar and list visibility
            // change.
            data?.let {
                if (it.isEmpty()) {
                    emptyCurrentRequestText!!.visibility = View.VISIBLE
                    searchTv!!.visibility = View.GONE
                } else {
                    searchTv!!.visibility = View.VISIBLE
                    emptyCurrentRequestText!!.visibility = View.GONE
                    customerRequestList = it.toMutableList()
                    // Number the requests starting from 1
                    for ((counter, _) in it.toMutableList().withIndex()) {
                        // Ids follow list order: three requests get ids 1, 2 and 3, overwriting
                        // whatever id the server sent.
                        customerRequestList!![counter].id = counter + 1
                    }
                    currentRequestData(
                        customerRequestList!!
                    )
                }
            }
        } else {
            if (response.code() == 401) {
                emptyCurrentRequestText!!.visibility = View.VISIBLE
                progressBarHome!!.visibility = View.INVISIBLE
                Toast.makeText(context, response.errorBody()?.string(), Toast.LENGTH_SHORT)
                    .show()
                // Uses the first stored token, so at least one token must be stored before a 401
                // arrives.
                val listOfToken = homeViewModel.getTokens()
                networkCallRefreshToken(listOfToken[0].refresh_token, listOfToken[0].access_token)
            } else if (response.code() == 403) {
                logout()
            } else if (response.code() == 304) {
                // Nothing to do
            } else if (response.code() == 208) {
                // Nothing to do
            } else {
                Toast.makeText(
                    context,
                    getText(R.string.please_try_again),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    } catch (exception: HttpException) {
        // Any failure, including one thrown while awaiting, only hides the progress bar and shows
        // no message.
        progressBarHome!!.visibility = View.INVISIBLE
    } catch (throwable: Throwable) {
        progressBarHome!!.visibility = View.INVISIBLE
    }
}
