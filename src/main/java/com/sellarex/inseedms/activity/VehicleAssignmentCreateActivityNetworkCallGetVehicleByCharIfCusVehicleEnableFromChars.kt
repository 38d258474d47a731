/*
 * Queries the service for vehicles matching a typed vehicle number within one company, customer
 * and transporter, and loads the matches into the activity's vehicle auto-suggest. The request is
 * built in the caller's coroutine context, then awaited on the main dispatcher, so the shared list
 * and the adapter are changed on the UI thread. Matching objects go into finalVehicleFmcgObjList
 * and their numbers go into autoSuggestAdapterVehicle.
 */
package com.sellarex.inseedms.activity

import android.widget.Toast

import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.remote_service.NetworkService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.HttpException

suspend fun VehicleAssignmentCreateActivity.networkCallGetVehicleByCharIfCusVehicleEnableFromChars(
    token: String,
    mService: NetworkService,
    companyProfileSeq: Int,
    vehicleNo: String,
    customerSeq: Int,
    vehTransporterSeq: Int
) {
    // The header value is the bearer prefix from resources, then a space, then the token.
    val authorization = "${getString(R.string.bearer)} $token"
    val contentType = getString(R.string.content_type_json)

    // 2 = employee type, 1 = city
    val asyncCall = mService.searchVehicleByCharIfCusVehicleEnableAsync(
        companyProfileSeq,
        contentType,
        authorization,
        vehicleNo,
        companyProfileSeq,
        customerSeq,
        vehTransporterSeq,
        2,
        1
    )

    withContext(Dispatchers.Main) {
        try {
            val response = asyncCall.await()
            if (response.isSuccessful) {
                val vehicleObjList = response.body()

                // A successful response with a null or empty body changes nothing and shows no
                // message, so the previous suggestions stay.
                if (!vehicleObjList.isNullOrEmpty()) {
                    val vehicleList = ArrayList<String>()
                    finalVehicleFmcgObjList = ArrayList()
                    finalVehicleFmcgObjList = vehicleObjList.toMutableList()
                    for (vehObj in vehicleObjList) {
                        // A null vehicle number throws here, so the Throwable branch shows the
                        // toast and the adapter is not updated.
                        vehicleList.add(vehObj.vehicleNo!!)
                        finalVehicleFmcgObjList!!.add(vehObj)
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
            e.printStackTrace()
        } catch (e: Throwable) {
            // Handle other errors (e.g., network failure)
            Toast.makeText(context, "No similar vehicle records found", Toast.LENGTH_SHORT)
                .show()
            e.printStackTrace()
        }
    }
}
