/*
 * Looks up the employees whose records match the characters typed for a driver and feeds them to
 * the driver autocomplete. The request is started on the caller's dispatcher, then awaited and
 * handled on the main thread. Each employee's empId becomes a suggestion, and the full records are
 * kept in finalDriverObjList in the same order. An empty result or any thrown error shows the same
 * toast.
 */
package com.sellarex.inseedms.activity

import android.widget.Toast
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.remote_service.NetworkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

suspend fun MyTransportCreateActivity.fetchDriverListFromChars(
    token: String,
    service: NetworkService,
    companyProfileSeq: Int,
    designationSeq: Int,
    stakeholderSeq: Int,
    driverChar: String
) {
    // The auth header value is the bearer string resource, one space, then the raw token.
    val finalToken = getString(R.string.bearer) + " " + token
    val finalContentType = getString(R.string.content_type_json)
    // companyProfileSeq is passed twice, first and fourth; the result is a deferred that is
    // awaited below.
    val driverListResponse = service.getEmployeeDesignationWiseByStakeholderSeqAsync(
        companyProfileSeq,
        finalContentType,
        finalToken,
        companyProfileSeq,
        designationSeq,
        stakeholderSeq,
        driverChar
    )
    // The adapter and Toast touch views, so this block runs on Main.
    withContext(Dispatchers.Main) {
        try {
            val getData = driverListResponse.await()
            if (getData.isNotEmpty()) {
                val suggestions: MutableList<String> = ArrayList()
                // A fresh list on each search keeps entry i aligned with suggestion i.
                finalDriverObjList = ArrayList()
                for (element in getData) {
                    suggestions.add(element.empId)
                    finalDriverObjList!!.add(element)
                }
                //Update the suggestion list
                autoSuggestAdapterDriver.setData(suggestions)
                autoSuggestAdapterDriver.notifyDataSetChanged()
            } else {
                Toast.makeText(context, "No similar driver records found", Toast.LENGTH_SHORT)
                    .show()
            }
        } catch (e: HttpException) {
            // HTTP errors and every other throwable give the same message as an empty result.
            Toast.makeText(context, "No similar driver records found", Toast.LENGTH_SHORT).show()
        } catch (th: Throwable) {
            Toast.makeText(context, "No similar driver records found", Toast.LENGTH_SHORT).show()
        }
    }
}
