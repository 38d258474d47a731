/*
 * Fetches the company profile for the vehicle assignment screen, stores it on the activity, and
 * chooses how to continue. Continuing depends on the profile having a driverDesignationSeq and on
 * the job intent's fmcgRequestCustomerSeq. Without a request customer it hides the progress bar
 * and sets up the transporter, vehicle, driver, helper and secondary pickers directly. With one it
 * moves on to the customer lookup. Any failure hides the progress bar and shows a toast.
 */
package com.sellarex.inseedms.activity

import android.view.View
import android.widget.Toast
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.remote_service.NetworkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import retrofit2.HttpException

suspend fun VehicleAssignmentCreateActivity.networkCallGetCompanyProfileObj(
    token: String,
    networkService: NetworkService,
    companyProfileSeq: Int
) {
    // The authorization value is the R.string.bearer text, a space, then the raw token.
    val authToken = this.getString(R.string.bearer) + " " + token
    val companyProfileRequest =
        networkService.getCompanyProfileAsync(
            companyProfileSeq,
            this.getString(R.string.content_type_json),
            authToken,
            companyProfileSeq
        )

    withContext(Dispatchers.Main) {
        try {
            // Awaiting on the main dispatcher suspends without blocking the UI thread, and
            // anything thrown here or further down falls into the catch blocks.
            val response = companyProfileRequest.await()
            if (response.isSuccessful) {
                val data = response.body()
                // A successful response with a null body matches no branch, so the progress bar is
                // left as it is and no toast appears.
                data?.let {
                    companyProfile = it

                    // A profile without driverDesignationSeq shows the retry toast but leaves the
                    // progress bar unchanged.
                    if (companyProfile!!.driverDesignationSeq != null){
                        // If jobIntent is null, the !! throws, and the Throwable catch then shows
                        // "CompanyProfile not found".
                        val fmcgRequestCustomerSeq = jobIntent!!.fmcgRequestCustomerSeq
                        if (fmcgRequestCustomerSeq == null){
                            progressBar!!.visibility = View.INVISIBLE
                            autoCompleteTextViewTransporter(false, 0)
                            autoCompleteTextViewVehicle(false, 0)
                            autoCompleteTextViewDriver()
                            autoCompleteTextViewHelper()
                            autoCompleteTextViewSecondaryDriver()
                            autoCompleteTextViewSecondaryHelper()
                        }else{
                            // A value of 0 is handled exactly like null, so the pickers are set up
                            // with no customer lookup.
                            if (fmcgRequestCustomerSeq == 0){
                                progressBar!!.visibility = View.INVISIBLE
                                autoCompleteTextViewTransporter(false, 0)
                                autoCompleteTextViewVehicle(false, 0)
                                autoCompleteTextViewDriver()
                                autoCompleteTextViewHelper()
                                autoCompleteTextViewSecondaryDriver()
                                autoCompleteTextViewSecondaryHelper()
                            }else{
                                // runBlocking holds the main thread until getTokens and
                                // networkCallGetCustomer return. Only the first token row is used,
                                // and an empty list throws into the Throwable catch.
                                runBlocking {
                                    val tokens = vehicleAssignmentCreateViewModel.getTokens()
                                    networkCallGetCustomer(
                                        tokens[0].access_token,
                                        tokens[0].companyProfileSeq,
                                        jobIntent!!.fmcgRequestCustomerSeq
                                    )
                                }
                            }
                        }
                    }else{
                        Toast.makeText(
                            context,
                            this@networkCallGetCompanyProfileObj.getString(R.string.please_try_again),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }

            } else {
                // A non-success HTTP status, for example 404, ends here with the profile left
                // unset.
                progressBar!!.visibility = View.INVISIBLE
                Toast.makeText(
                    context,
                    "Company profile not found",
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
        } catch (e: HttpException) {
            progressBar!!.visibility = View.INVISIBLE
            Toast.makeText(
                context,
                "CompanyProfile not found",
                Toast.LENGTH_SHORT
            )
                .show()
        } catch (t: Throwable) {
            // This catches any other error, including failed !! checks and the tokens[0] index,
            // and shows the same message as the HttpException case.
            progressBar!!.visibility = View.INVISIBLE
            Toast.makeText(
                context,
                "CompanyProfile not found",
                Toast.LENGTH_SHORT
            )
                .show()
        }
    }
}
