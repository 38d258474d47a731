/*
 * Called by requestCompanyProfile on the main dispatcher, this awaits the company profile request
 * and decides how the transport form continues. A successful body is stored in companyProfile, and
 * a profile without driverDesignationSeq stops with a retry toast. If jobIntent has a nonzero
 * fmcgRequestCustomerSeq, control passes to networkCallGetCustomerWithTokens. Otherwise the
 * transporter, vehicle, driver, helper and secondary fields are set up unscoped at once.
 * Unsuccessful responses and thrown errors hide the progress bar and show a not-found toast.
 */
package com.sellarex.inseedms.activity

import android.view.View
import android.widget.Toast
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.model.CompanyProfile
import com.sellarex.inseedms.util.AppHelper
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import retrofit2.Response

internal suspend fun MyTransportCreateActivity.handleCompanyProfileResponse(
    request: Deferred<Response<CompanyProfile>>
) {
    try {
        // await rethrows any failure of the deferred call, so network and parsing errors reach the
        // catch blocks below instead of arriving as a response.
        val response = request.await()
        if (response.isSuccessful) {
            val profile = response.body()

            // The stored profile is only replaced when a body was returned
            if (profile != null) {
                companyProfile = profile

                // A missing driverDesignationSeq ends the flow here with a retry toast, and none
                // of the fields are set up.
                if (companyProfile!!.driverDesignationSeq == null) {
                    Toast.makeText(
                        context,
                        this.getString(R.string.please_try_again),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {

                    // Null and 0 both mean no customer; for example, fmcgRequestCustomerSeq = 0
                    // takes the else branch. jobIntent must be non-null here, or the !! throws and
                    // the Throwable catch shows the not-found toast.
                    if (!(jobIntent!!.fmcgRequestCustomerSeq == null || jobIntent!!.fmcgRequestCustomerSeq == 0)) {
                        // The job belongs to a customer: load its vehicle assignment
                        withContext(Dispatchers.Main) {

                            // The token read suspends on the main thread without blocking it; the
                            // customer request runs on IO. With no connection, the progress bar is
                            // hidden and a toast shows.
                            if (AppHelper.isInternetAvailable(context)) {
                                networkCallGetCustomerWithTokens()
                            } else {
                                progressBar!!.visibility = View.INVISIBLE
                                Toast.makeText(
                                    context,
                                    this@handleCompanyProfileResponse.getString(R.string.check_internet),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }

                        }

                    } else {


                        progressBar!!.visibility = View.INVISIBLE
                        // The pair false and 0 gives the transporter and vehicle fields no
                        // customer scope; handleCustomerResponse passes the same pair for a
                        // customer whose vehicle flag is not true.
                        autoCompleteTextViewTransporter(false, 0)
                        autoCompleteTextViewVehicle(false, 0)
                        autoCompleteTextViewDriver()
                        autoCompleteTextViewHelper()
                        autoCompleteTextViewSecondaryDriver()
                        autoCompleteTextViewSecondaryHelper()


                    }
                }
            }
        } else {
            // Retrofit counts any status outside 200 to 299 as unsuccessful, so it lands here, and
            // hiding the bar keeps the screen from staying in a loading state.
            progressBar!!.visibility = View.INVISIBLE
            Toast
                .makeText(context, "Company profile not found", Toast.LENGTH_SHORT)
                .show()
        }

    } catch (e: HttpException) {
        // HttpException is caught apart from other throwables, but it is handled the same way.
        progressBar!!.visibility = View.INVISIBLE
        Toast
            .makeText(context, "CompanyProfile not found", Toast.LENGTH_SHORT)
            .show()
    } catch (throwable: Throwable) {
        progressBar!!.visibility = View.INVISIBLE
        Toast
            .makeText(context, "CompanyProfile not found", Toast.LENGTH_SHORT)
            .show()
    }
}
