/*
 * Searches vehicles by the typed number characters for one company and transporter, and feeds
 * their numbers to the activity's vehicle autocomplete. The request is created first, then awaited
 * on the main thread. There the suggestion list and finalVehicleObjList are rebuilt together, so
 * the same index in each refers to the same vehicle. Failures are logged under the "TMS LOG" tag
 * and reported with a short toast.
 */
package com.sellarex.inseedms.activity

import android.util.Log
import android.widget.Toast
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.remote_service.NetworkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

suspend fun MyTransportCreateActivity.networkCallGetVehicleListFromChars(
    token: String,
    service: NetworkService,
    companyProfileSeq: Int,
    transporterSeq: Int,
    vehicleNoChar: String
) {

    val request = service.searchVehicleByCharAsync(
        companyProfileSeq,
        getString(R.string.content_type_json),
        getString(R.string.bearer) + " " + token,
        2,
        1,
        companyProfileSeq,
        transporterSeq,
        vehicleNoChar
    )
    withContext<Unit>(Dispatchers.Main) {
        try {
            val listVehicleObj = request.await()
            if (listVehicleObj.isSuccessful) {
                val bodyVehicleObj = listVehicleObj.body()
                if (bodyVehicleObj != null) {
                    if (bodyVehicleObj.isNotEmpty()) {
                        val sugVehicle: MutableList<String> = ArrayList()
                        // The list is replaced only when results exist, so a null or empty body
                        // keeps the previous list and suggestions.
                        finalVehicleObjList = ArrayList()
                        for (vehicle in bodyVehicleObj) {
                            sugVehicle.add(vehicle.vehicleNo)
                            finalVehicleObjList!!.add(vehicle)
                        }
                        autoSuggestAdapterVehicle.setData(sugVehicle)
                        autoSuggestAdapterVehicle.notifyDataSetChanged()
                    }
                }
            } else {
                Toast.makeText(context, "No similar vehicle records found", Toast.LENGTH_SHORT)
                    .show()
            }
        } catch (httpException: HttpException) {
            Toast.makeText(context, "No similar vehicle records found", Toast.LENGTH_SHORT)
                .show()
            // message() here is Retrofit's HTTP status message for the failed response.
            Log.e("TMS LOG", httpException.message())
        } catch (throwable: Throwable) {
            Toast.makeText(context, "No similar vehicle records found", Toast.LENGTH_SHORT)
                .show()
            // toString() turns a missing message into the text "null", since Log.e needs a
            // non-null string.
            Log.e("TMS LOG", throwable.message.toString())
        }
    }
}
