/*
 * Awaits the employee lookup and, if anyone is returned, replaces the activity's driver list and
 * feeds the employee IDs to the auto-suggest adapter. An empty result, an HTTP error and any other
 * exception all end in the same short toast saying no similar drivers were found.
 */
package com.sellarex.inseedms.activity

import android.widget.Toast
import com.sellarex.inseedms.database.model.Employee
import kotlinx.coroutines.Deferred
import retrofit2.HttpException

class DriverListResponseHandler(
    private val activity: MyTransportSearchActivity,
    private val request: Deferred<List<Employee>>
) {
    suspend fun handle() {
        try {
            val drivers = request.await()

            if (drivers.isNotEmpty()) {
                val driverId = ArrayList<String>()
                // A fresh list replaces the previous search's drivers instead of appending to
                // them.
                activity.finalDriverObjList = ArrayList()

                // IDs are added in result order, so suggestion positions follow drivers.
                for (finalDriverObj in drivers) {
                    driverId.add(finalDriverObj.empId)
                    activity.finalDriverObjList!!.add(finalDriverObj)
                }

                activity.autoSuggestAdapterDriver.setData(driverId)
                // The adapter is told its data changed so the suggestion dropdown redraws with the
                // new IDs.
                activity.autoSuggestAdapterDriver.notifyDataSetChanged()
            } else {
                noSimilarDriverFound()
            }
        } catch (e: HttpException) {
            noSimilarDriverFound()
        } catch (e: Throwable) {
            noSimilarDriverFound()
        }
    }

    private fun noSimilarDriverFound() {
        Toast.makeText(
            activity.context,
            "No similar driver records found", Toast.LENGTH_SHORT
        ).show()
    }
}
