/*
 * Called by requestCustomer on the main dispatcher, this awaits the customer vehicle assignment
 * and sets up the form's lookup fields from it. When customerVehicleEnabled is true and a
 * connection exists, the transporter and vehicle fields are scoped to the customer's customerSeq.
 * A false or null flag gives them the unscoped pair (false, 0). Driver, helper and secondary
 * fields are set up the same way in both cases. Failures hide the progress bar and show a
 * not-found toast.
 */
package com.sellarex.inseedms.activity

import android.view.View
import android.widget.Toast
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.model.CustomerVehicleAssignment
import com.sellarex.inseedms.util.AppHelper
import kotlinx.coroutines.Deferred
import retrofit2.HttpException
import retrofit2.Response

internal suspend fun MyTransportCreateActivity.handleCustomerResponse(
    request: Deferred<Response<CustomerVehicleAssignment>>
) {

    try {
        val response = request.await()
        if (response.isSuccessful) {
            val customerAssignment = response.body()
            if (customerAssignment != null) {

                // The bar is hidden before the enabled check. A disabled customer gets the fields
                // unscoped (false, 0), as a job with no customer does.
                progressBar!!.visibility = View.INVISIBLE
                // Comparing with == true sends a null flag to the unscoped branch, the same as
                // false.
                if (customerAssignment.customerVehicleEnabled == true) {
                    // With no connection, none of the six fields are set up, and the bar is
                    // already hidden, so only the toast remains.
                    if (AppHelper.isInternetAvailable(context)) {
                        // For example, customerSeq 42 gives (true, 42), which scopes the
                        // transporter field to that customer; the vehicle field gets the same
                        // pair.
                        autoCompleteTextViewTransporter(
                            true,
                            customerAssignment.customerSeq
                        )
                        autoCompleteTextViewVehicle(true, customerAssignment.customerSeq)
                        autoCompleteTextViewDriver()
                        autoCompleteTextViewHelper()
                        autoCompleteTextViewSecondaryDriver()
                        autoCompleteTextViewSecondaryHelper()
                    } else {
                        Toast
                            .makeText(
                                context,
                                this.getString(R.string.check_internet),
                                Toast.LENGTH_SHORT
                            )
                            .show()
                    }
                } else {
                    autoCompleteTextViewTransporter(false, 0)
                    autoCompleteTextViewVehicle(false, 0)
                    autoCompleteTextViewDriver()
                    autoCompleteTextViewHelper()
                    autoCompleteTextViewSecondaryDriver()
                    autoCompleteTextViewSecondaryHelper()
                }

            }
        } else {
            progressBar!!.visibility = View.INVISIBLE
            Toast
                .makeText(context, "Customer details not found", Toast.LENGTH_SHORT)
                .show()
        }
    } catch (e: HttpException) {
        progressBar!!.visibility = View.INVISIBLE
        Toast
            .makeText(context, "Customer details not found", Toast.LENGTH_SHORT)
            .show()
    } catch (throwable: Throwable) {
        // Only this catch prints the stack trace; the toast text matches the other failure paths.
        throwable.printStackTrace()
        progressBar!!.visibility = View.INVISIBLE
        Toast
            .makeText(context, "Customer details not found", Toast.LENGTH_SHORT)
            .show()
    }
}
