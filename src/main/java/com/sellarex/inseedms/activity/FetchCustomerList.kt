/*
 * Fetches the company's customer list with a bearer-token request and, on the main thread, turns
 * each customer into an unselected spinner entry keyed by its sequence number. The selection lists
 * are reset before the spinner is filled, and the spinner reports choices through a
 * CustomerSelectionListener bound to the activity. Error responses may show a toast, and thrown
 * exceptions are only printed.
 */
package com.sellarex.inseedms.activity

import android.view.View
import android.widget.Toast
import com.androidbuts.multispinnerfilter.KeyPairBoolData
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.remote_service.NetworkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

// Loads the company's customers and fills the customer multi-select spinner.
suspend fun VehicleAssignmentSearchActivity.fetchCustomerList(token: String, service: NetworkService, companyProfileSeq: Int) {

    // The authorization value is the bearer string resource, a space, then the token.
    val header = getString(R.string.bearer) + " " + token
    val contentType = getString(R.string.content_type_json)
    // The call is built off the main thread and awaited inside the main-thread block below, so the
    // UI code runs after the result arrives.
    val request = service.getCustomersAsync(companyProfileSeq, contentType, header, companyProfileSeq)
    withContext(Dispatchers.Main) {

        try {

            val response = request.await()

            if (response.isSuccessful) {

                val body = response.body()

                if (body != null) {

                    // The progress bar is hidden only when a body arrives; a null body leaves the
                    // spinner and bar untouched.
                    progressBarHistorySearch!!.visibility = View.INVISIBLE


                    val users = java.util.ArrayList<KeyPairBoolData>()

                    for (item in body.indices) {
                        val datum = KeyPairBoolData()
                        // The customer sequence number becomes the entry id, widened to Long as
                        // the spinner entry expects.
                        datum.id = body[item].customerSeq.toLong()
                        datum.name = body[item].customerName
                        datum.isSelected = false

                        users.add(datum)
                    }

                    // Both selection lists are replaced before the spinner is refilled, so choices
                    // from an earlier load don't carry over to the new items.
                    selectedCustomerList = ArrayList<String>()
                    selectedCustomerSeqList = ArrayList<Int>()

                    customerMultiSpinnerUnlimited!!.setItems(users, -1, CustomerSelectionListener(this@fetchCustomerList))


                }


            } else {

                // error case

                when (response.code()) {
                    // For 401 the toast shows the error body object converted to a string.
                    401 -> {
                        progressBarHistorySearch!!.visibility = View.INVISIBLE
                        Toast.makeText(
                            context,
                            "${response.errorBody()}",
                            Toast.LENGTH_SHORT
                        ).show()

                    }
                    403 -> {
                        // forbidden: nothing is shown
                    }
                    else -> {
                        progressBarHistorySearch!!.visibility = View.INVISIBLE
                        Toast.makeText(
                            context,
                            getText(R.string.please_try_again),
                            Toast.LENGTH_SHORT
                        ).show()

                    }
                }
            }
        } catch (e: HttpException) {
            // Exceptions thrown by await land here or in the next handler; they are only printed,
            // and the progress bar stays as it was.
            e.printStackTrace()
        } catch (e: Throwable) {
            e.printStackTrace()
        }


    }
}
