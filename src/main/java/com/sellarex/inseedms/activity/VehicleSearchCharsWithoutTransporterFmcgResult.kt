/*
 * Awaits a deferred vehicle search reply and turns it into auto-suggest entries for
 * VehicleAssignmentCreateActivity. On a successful reply with a non-empty body it replaces the
 * activity's finalVehicleObjList and gives the vehicle numbers to autoSuggestAdapterVehicle. An
 * unsuccessful status or any thrown error shows the same toast, and thrown errors are also logged.
 * Callers run it on the main thread.
 */
package com.sellarex.inseedms.activity

import android.util.Log
import android.widget.Toast

import com.sellarex.inseedms.database.model.Vehicle

import kotlinx.coroutines.Deferred

import retrofit2.HttpException
import retrofit2.Response

internal class VehicleSearchCharsWithoutTransporterFmcgResult(private val activity: VehicleAssignmentCreateActivity, private val request: Deferred<Response<List<Vehicle>>>) {
    suspend fun run() {
        try {
            // await suspends until the request finishes, and any failure it raises is handled by
            // the catch blocks below.
            val response = request.await()
            if (response.isSuccessful) {
                val vehicleList=response.body()
                // A successful reply with a null or empty body changes nothing and shows no toast.
                if(vehicleList!=null) {
                    if (vehicleList.isNotEmpty()) {
                        val searchResultList = ArrayList<String>()
                        activity.finalVehicleObjList = ArrayList()
                        activity.finalVehicleObjList = vehicleList.toMutableList()
                        for (vehicle in vehicleList) {
                            searchResultList.add(vehicle.vehicleNo)
                            activity.finalVehicleObjList!!.add(vehicle)
                        }
                        activity.autoSuggestAdapterVehicle.setData(searchResultList)
                        activity.autoSuggestAdapterVehicle.notifyDataSetChanged()
                    }
                }
            } else {
                Toast.makeText(activity.context,"No similar vehicle records found",Toast.LENGTH_SHORT).show()
            }
        } catch (e: HttpException) {
            Toast.makeText(activity.context,"No similar vehicle records found",Toast.LENGTH_SHORT).show()
            Log.e("TMS LOG",e.message())
        } catch (e: Throwable) {
            Toast.makeText(activity.context,"No similar vehicle records found",Toast.LENGTH_SHORT).show()
            Log.e("TMS LOG", e.message.toString())
        }
    }
}
