/*
 * Fetches vehicles whose number matches the typed characters for one company and transporter, and
 * offers them in the activity's vehicle auto-suggest. The call is created in the caller's context
 * and awaited on the main dispatcher, where finalVehicleObjList is replaced and
 * autoSuggestAdapterVehicle receives the vehicle numbers. An unsuccessful response or any thrown
 * error shows the same toast, and thrown errors are also logged under the TMS LOG tag.
 */
package com.sellarex.inseedms.activity

import android.util.Log
import android.widget.Toast

import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.remote_service.NetworkService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.HttpException

suspend fun VehicleAssignmentCreateActivity.networkCallGetVehicleListFromChars(
    token: String,
    mService: NetworkService,
    companyProfileSeq: Int,
    vehTransporterSeq: Int,
    charVal: String
) {
    val authorization = "${getString(R.string.bearer)} $token"
    val contentType = getString(R.string.content_type_json)

    // 2 = employee type, 1 = city
    val asyncCall = mService.searchVehicleByCharAsync(
        companyProfileSeq,
        contentType,
        authorization,
        2,
        1,
        companyProfileSeq,
        vehTransporterSeq,
        charVal
    )

    withContext<Unit>(Dispatchers.Main) {
        try {
            // Await the response
            val response = asyncCall.await()
            if (response.isSuccessful) {
                val retrievedObj = response.body()
                // A null or empty body on success leaves the suggestions as they were and shows no
                // toast.
                if (retrievedObj != null && retrievedObj.isNotEmpty()) {
                    val vehicleList = ArrayList<String>()
                    finalVehicleObjList = ArrayList()
                    finalVehicleObjList = retrievedObj.toMutableList()
                    for (vehObj in retrievedObj) {
                        vehicleList.add(vehObj.vehicleNo)
                        finalVehicleObjList!!.add(vehObj)
                    }
                    autoSuggestAdapterVehicle.setData(vehicleList)
                    autoSuggestAdapterVehicle.notifyDataSetChanged()
                }
            } else {
                Toast.makeText(context, "No similar vehicle records found", Toast.LENGTH_SHORT)
                    .show()
            }
        } catch (e: HttpException) {
            // Handle HTTP error
            Toast.makeText(context, "No similar vehicle records found", Toast.LENGTH_SHORT)
                .show()
            // Here message() is the HTTP status message carried by the Retrofit exception, not the
            // Throwable message.
            Log.e("TMS LOG", e.message())
        } catch (e: Throwable) {
            // Handle other errors (e.g., network failure)
            Toast.makeText(context, "No similar vehicle records found", Toast.LENGTH_SHORT)
                .show()
            // toString turns a missing message into the text null, since Log.e needs a non-null
            // string.
            Log.e("TMS LOG", e.message.toString())
        }
    }
}
