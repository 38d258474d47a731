/*
 * Fetches vehicles whose numbers match typed characters for one user and one selected transporter,
 * then loads their numbers into the activity's vehicle autosuggest adapter. The request is started
 * in the caller's coroutine context and awaited on the main thread. There the result replaces
 * finalVehicleObjList and the adapter data. An empty result and every caught failure show the same
 * toast.
 */
package com.sellarex.inseedms.activity

import android.util.Log
import android.widget.Toast
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.remote_service.NetworkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

internal suspend fun MyTransportCreateActivity.vehicleListFromCharsAndTransporterSeqCall(
    token: String,
    service: NetworkService,
    companyProfileSeq: Int,
    userName: String,
    selectedTransporterSeq: Int,
    vehicleNoChar: String
)
{
    // The header value is the bearer string resource, one space, then the token; with "Bearer" and
    // "abc" it becomes "Bearer abc".
    val finalToken = getString(R.string.bearer) + " " + token

    val getVehicleListByUserAndTransporterAsync =
        service.getVehicleListByUserAndTransporterAsync(companyProfileSeq,getString(R.string.content_type_json),finalToken,
            companyProfileSeq,userName,selectedTransporterSeq,vehicleNoChar)

    // Toasts and adapter updates must run on the main thread; await suspends here without blocking
    // it.
    withContext(Dispatchers.Main) {

        try {
            val response = getVehicleListByUserAndTransporterAsync.await()

            if (response.isNotEmpty()) {

                val autoSuggestVehicleNames = mutableListOf<String>()

                finalVehicleObjList = mutableListOf()

                finalVehicleObjList = response.toMutableList()

                for (vehicleObj in response) {

                    autoSuggestVehicleNames.add(vehicleObj.vehicleNo)

                    finalVehicleObjList!!.add(vehicleObj)
                }

                autoSuggestAdapterVehicle.setData(autoSuggestVehicleNames)

                autoSuggestAdapterVehicle.notifyDataSetChanged()

            }
            else {
                // On an empty list, the earlier suggestions and finalVehicleObjList stay as they
                // were.
                Toast.makeText(context, "No similar vehicle records found", Toast.LENGTH_SHORT).show()
            }


        } catch (e: HttpException) {
            Toast.makeText(context, "No similar vehicle records found", Toast.LENGTH_SHORT).show()
            Log.e("TMS LOG", e.message())
        } catch (t: Throwable) {
            Toast.makeText(context, "No similar vehicle records found", Toast.LENGTH_SHORT).show()
            t.message?.let { Log.e("TMS LOG", it) }
        }
    }
}
