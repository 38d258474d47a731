/*
 * Fetches one customer record for VehicleAssignmentCreateActivity and, if that customer has
 * vehicles enabled, sets up the transporter, vehicle, driver, helper and secondary crew
 * autocomplete fields. The deferred request is created in the caller's context and awaited inside
 * Dispatchers.Main, so the progress bar and toasts are touched on the UI thread. An unsuccessful
 * response, an HttpException and any other throwable all hide the progress bar and show the same
 * not-found toast.
 */
package com.sellarex.inseedms.activity

import android.view.View
import android.widget.Toast
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.remote_service.NetworkService
import com.sellarex.inseedms.util.AppHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

suspend fun VehicleAssignmentCreateActivity.networkCallGetCustomer(token:String,retrofitAPI : NetworkService,companyprofileseq:Int,customer_seq:Int){

        //Api call
        val bearerToken = this.getString(R.string.bearer)+ " " + token
        // Sent as the content type argument of the request, beside the bearer header built from
        // the string resource, a space and the token.
        val type = this.getString(R.string.content_type_json)
        // Returns a deferred response, and nothing is waited on until await below.
        val call = retrofitAPI.getCustomerAsync(companyprofileseq, type, bearerToken, customer_seq)
          withContext(Dispatchers.Main) {
              try {
                  val response = call.await()
                  if (response.isSuccessful) {
                      val data = response.body()
                      if (data != null) {
                          progressBar!!.setVisibility(View.INVISIBLE)

                          // The autocomplete fields are set up only when this flag is true; when
                          // it is false, the screen just loses its progress bar.
                          if(data.customerVehicleEnabled!!){
                              if (AppHelper.isInternetAvailable(context)) {
                                  // Transporter and vehicle suggestions are scoped to customerSeq,
                                  // while the driver and helper lists take no customer argument.
                                  autoCompleteTextViewTransporter(
                                      true,
                                      data.customerSeq
                                  )
                                  autoCompleteTextViewVehicle(true, data.customerSeq)
                                  autoCompleteTextViewDriver()
                                  autoCompleteTextViewHelper()
                                  autoCompleteTextViewSecondaryDriver()
                                  autoCompleteTextViewSecondaryHelper()
                              } else {
                                  Toast.makeText(context, getString(R.string.check_internet), Toast.LENGTH_SHORT)
                                      .show()
                              }
                          }

                      }
                  } else {
                      progressBar!!.setVisibility(View.INVISIBLE)
                      Toast.makeText(context, "Customer details not found", Toast.LENGTH_SHORT).show()
                  }
              } catch (e: HttpException) {
                  progressBar!!.setVisibility(View.INVISIBLE)
                  Toast.makeText(context, "Customer details not found", Toast.LENGTH_SHORT).show()
              } catch (e: Throwable) {
                  e.printStackTrace()
                  progressBar!!.setVisibility(View.INVISIBLE)
                  Toast.makeText(context, "Customer details not found", Toast.LENGTH_SHORT).show()
              }
          }
    

}
