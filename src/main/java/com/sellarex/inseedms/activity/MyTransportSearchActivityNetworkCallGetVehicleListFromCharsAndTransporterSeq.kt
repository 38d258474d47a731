/*
 * Works like the plain character search, but also sends selectedTransporterSeq so only that
 * transporter's vehicles are suggested. The matches replace the suggestions in
 * autoSuggestAdapterVehicle and the contents of finalVehicleObjList.
 */
package com.sellarex.inseedms.activity

import android.util.Log
import android.widget.Toast
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.model.Vehicle
import com.sellarex.inseedms.database.remote_service.NetworkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

internal suspend fun MyTransportSearchActivity.networkCallGetVehicleListFromCharsAndTransporterSeq(
    token : String,
    service : NetworkService,
    companyProfileSeq : Int,
    userName: String,
    selectedTransporterSeq: Int,
    vehicleNoChar : String
) {
  // This gives, for example, the bearer text, a space, then the token.
  val bearer = getString(R.string.bearer) + " " + token
  val contentTypeJson = getString(R.string.content_type_json)
  //Use Coroutines to handle the Call:
  val req = service.getVehicleListByUserAndTransporterAsync(
          companyProfileSeq,
          contentTypeJson,
          bearer, companyProfileSeq, userName, selectedTransporterSeq, vehicleNoChar
  )
  //Return the Response to the UI depending on the response.
  withContext(Dispatchers.Main) {
    try {
      // Any failure, whether it is an HTTP error status or another Throwable, shows the same toast
      // as an empty result.
      val response: List<Vehicle> = req.await()
      if (response.isNotEmpty()) {

        //Extract only vehicle no from vehicle obj list.
        val vehicleNos = ArrayList<String>()

        //Reset Vehicle Obj list: Initialization
        finalVehicleObjList = ArrayList()

        // Both lists are filled in the same order, so a chosen suggestion's index finds its
        // Vehicle.
        for (vehicle in response) {
          vehicleNos.add(vehicle.vehicleNo)
          finalVehicleObjList!!.add(vehicle)
        }
        autoSuggestAdapterVehicle.setData(vehicleNos)

        // The adapter is notified only after setData, so the view redraws from the new numbers.
        autoSuggestAdapterVehicle.notifyDataSetChanged()
      } else {
        Toast.makeText(context, "No similar vehicle records found", Toast.LENGTH_SHORT).show()
      }
    } catch (httpException: HttpException) {
      Toast.makeText(context, "No similar vehicle records found", Toast.LENGTH_SHORT).show()
      // HttpException.message() gives the HTTP status message, not the response body.
      Log.e("TMS LOG", httpException.message())
    } catch (throwable: Throwable) {
      Toast.makeText(context, "No similar vehicle records found", Toast.LENGTH_SHORT).show()
      Log.e("TMS LOG", throwable.message.toString())
    }
  }
}
