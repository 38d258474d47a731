/*
 * Fetches vehicles whose number matches the typed characters, filtered by company, customer and
 * transporter, and loads their numbers into the activity's vehicle autocomplete adapter. The
 * request is started in the caller's context, then awaited and handled on the main thread, so the
 * adapter and toasts are touched only there. The matching vehicle objects are kept in
 * finalVehicleFmcgObjList for the activity to use later. An unsuccessful response or any thrown
 * error shows the same "No similar vehicle records found" toast.
 */
package com.sellarex.inseedms.activity

import android.widget.Toast
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.remote_service.NetworkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

suspend fun MyTransportCreateActivity.networkCallGetVehicleByCharIfCusVehicleEnableFromChars(
    token: String,
    service: NetworkService,
    companyProfileSeq: Int,
    vehicleNoChar: String,
    customerSeq: Int,
    transporterSeq: Int
) {
    // The company profile sequence is passed twice, first and again after the search characters,
    // and the auth header is built from a string resource plus the token.
    val request = service.searchVehicleByCharIfCusVehicleEnableAsync(
        companyProfileSeq,
        getString(R.string.content_type_json),
        getString(R.string.bearer) + " " + token,
        vehicleNoChar,
        companyProfileSeq,
        customerSeq,
        transporterSeq,
        2,
        1
    )
    withContext(Dispatchers.Main) {
        try {
            val listVehicleObj = request.await()
            if (listVehicleObj.isSuccessful) {
                val bodyVehicleObj = listVehicleObj.body()
                if (bodyVehicleObj != null) {
                    // A null or empty body leaves the adapter and the stored list untouched and
                    // shows no toast.
                    if (bodyVehicleObj.isNotEmpty()) {
                        val sugVehicle: MutableList<String> = ArrayList()
                        finalVehicleFmcgObjList = ArrayList()
                        finalVehicleFmcgObjList = bodyVehicleObj.toMutableList()
                        for (vehicle in bodyVehicleObj) {
                            // A null vehicle number throws here and falls to the Throwable branch,
                            // which shows the toast.
                            sugVehicle.add(vehicle.vehicleNo!!)
                            finalVehicleFmcgObjList!!.add(vehicle)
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
            httpException.printStackTrace()
        } catch (throwable: Throwable) {
            Toast.makeText(context, "No similar vehicle records found", Toast.LENGTH_SHORT)
                .show()
            throwable.printStackTrace()
        }
    }
}
