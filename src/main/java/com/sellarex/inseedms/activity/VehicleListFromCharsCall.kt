/*
 * Fetches vehicles matching typed vehicle-number characters for one user, with no transporter
 * argument, and awaits the result on the main thread. A non-empty result replaces
 * finalVehicleObjList with a fresh list of the returned vehicles. It also gives the adapter their
 * numbers in the same order. Empty results and failures only show a toast and log.
 */
package com.sellarex.inseedms.activity

import android.util.Log
import android.widget.Toast
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.remote_service.NetworkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

internal suspend fun MyTransportCreateActivity.vehicleListFromCharsCall(
    token: String,
    service: NetworkService,
    companyProfileSeq: Int,
    userName: String,
    vehicleNoChar: String
)
{
    val finalToken = getString(R.string.bearer) + " " + token

    val getVehicleListAsync =
        service.getVehicleListByUserAsync(
            companyProfileSeq,
            getString(R.string.content_type_json),
            finalToken,
            companyProfileSeq,
            userName,
            vehicleNoChar
        )

    withContext(Dispatchers.Main) {

        try {
            // await rethrows request failures; Retrofit raises HttpException for non-2xx replies,
            // and other errors fall to the Throwable branch.
            val response = getVehicleListAsync.await()

            if (response.isNotEmpty()) {

                val autoSuggestVehicleNames = mutableListOf<String>()

                // A new list is made on each call so older matches do not pile up, and the !!
                // below relies on this assignment.
                finalVehicleObjList = mutableListOf()

                for (vehicleObj in response) {

                    autoSuggestVehicleNames.add(vehicleObj.vehicleNo)

                    finalVehicleObjList!!.add(vehicleObj)
                }

                autoSuggestAdapterVehicle.setData(autoSuggestVehicleNames)

                autoSuggestAdapterVehicle.notifyDataSetChanged()

            } else {
                Toast.makeText(context, "No similar vehicle records found", Toast.LENGTH_SHORT).show()
            }

        } catch (e: HttpException) {
            Toast.makeText(context, "No similar vehicle records found", Toast.LENGTH_SHORT).show()
            // message() gives the HTTP status message of the failed reply.
            Log.e("TMS LOG", e.message())
        } catch (t: Throwable) {
            Toast.makeText(context, "No similar vehicle records found", Toast.LENGTH_SHORT).show()
            t.message?.let { Log.e("TMS LOG", it) }
        }
    }
}
