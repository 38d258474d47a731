/*
 * Loads the company profile for the search screen and, once it arrives, sets up the transporter,
 * vehicle and driver autocomplete fields on the activity. The Deferred request is created in the
 * caller's context. It is awaited and handled on the main dispatcher, so the companyProfile write
 * and all UI changes happen on the main thread.
 */
package com.sellarex.inseedms.activity

import android.view.View
import android.widget.Toast

import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.remote_service.NetworkService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.HttpException

suspend fun MyTransportSearchActivity.fetchCompanyProfile(
    token: String,
    networkService: NetworkService,
    companyProfileSeq: Int,
) {
    // The Authorization header is the bearer string resource, a space, then the token.
    val header = "${getString(R.string.bearer)} $token"
    val deferred = networkService.getCompanyProfileAsync(
        companyProfileSeq,
        getString(R.string.content_type_json),
        header,
        companyProfileSeq,
    )
    withContext(Dispatchers.Main) {
        try {
            val response = deferred.await()
            if (response.isSuccessful) {
                // A successful response with a null body changes nothing, and the progress bar
                // stays visible.
                response.body()?.let { profile ->
                    companyProfile = profile
                    // Without a driver designation the fields are not set up and the progress bar
                    // is left showing.
                    if (companyProfile!!.driverDesignationSeq != null) {
                        progressBar!!.visibility = View.INVISIBLE
                        autoCompleteTextViewTransporter(0)
                        autoCompleteTextViewVehicle()
                        autoCompleteTextViewDriver()
                    } else {
                        Toast.makeText(context, getString(R.string.please_try_again), Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                progressBar!!.visibility = View.INVISIBLE
                Toast.makeText(context, "Company profile not found", Toast.LENGTH_SHORT).show()
            }
        } catch (e: HttpException) {
            progressBar!!.visibility = View.INVISIBLE
            Toast.makeText(context, "CompanyProfile not found", Toast.LENGTH_SHORT).show()
        } catch (t: Throwable) {
            progressBar!!.visibility = View.INVISIBLE
            Toast.makeText(context, "CompanyProfile not found", Toast.LENGTH_SHORT).show()
        }
    }
}
