/*
 * Extends MyTransportCreateActivity with a suspend function that searches transporters matching
 * typed characters, filtered by company profile and customer, and loads the matches into the
 * activity's transporter auto-suggest adapter. The request is started on an IO-dispatcher
 * coroutine with a bearer header and awaited on the main thread. There, the activity's
 * stakeholderSeqList and finalTransporterFmcgObjList are replaced and filled in the same order as
 * the suggestion names. An unsuccessful response or any thrown error shows the same short toast.
 */
package com.sellarex.inseedms.activity

import android.widget.Toast
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.remote_service.NetworkService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import retrofit2.HttpException

internal suspend fun MyTransportCreateActivity.networkCallGetTransporterByCharIfCusVehicleEnableFromChars(
    token: String,
    service: NetworkService,
    companyProfileSeq: Int,
    transporterChar: String,
    customerSeq: Int
) {
    CoroutineScope(Dispatchers.IO).async {
        // The header value joins the bearer string resource and the token with a single space
        // between them.
        val netAuthToken =
            getString(R.string.bearer) + " " + token
        val contentType = getString(R.string.content_type_json)
        // companyProfileSeq fills both the first and fifth argument positions of the service call.
        val getTransporter =
            service.searchTransporterByCharIfCusVehicleEnableAsync(
                companyProfileSeq,
                contentType,
                netAuthToken,
                transporterChar,
                companyProfileSeq,
                customerSeq
            )
        // Awaiting and every later step run on the main dispatcher because they update the adapter
        // and show toasts.
        withContext(Dispatchers.Main) {
            try {
                val response = getTransporter.await()
                if (response.isSuccessful) {
                    // A missing body is silently ignored
                    response.body()?.let { result ->
                        if (result.isNotEmpty()) {
                            // An empty result skips this block, so the previous suggestions and
                            // lists stay as they were.
                            val list_stakeholder: MutableList<String> =
                                ArrayList()
                            // Both lists are recreated for each non-empty result, so index i in
                            // each list matches the i-th suggestion name.
                            stakeholderSeqList = ArrayList()
                            finalTransporterFmcgObjList =
                                ArrayList()
                            for (stakeholder_obj in result) {
                                list_stakeholder.add(stakeholder_obj.stakeholderName)
                                stakeholderSeqList!!.add(stakeholder_obj.stakeholderSeq)
                                finalTransporterFmcgObjList!!.add(stakeholder_obj)
                            }
                            autoSuggestAdapterTransporter.setData(list_stakeholder)
                            autoSuggestAdapterTransporter.notifyDataSetChanged()
                        }
                    }
                } else {
                    Toast.makeText(
                        context,
                        "No similar transporter records found",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            } catch (e: HttpException) {
                Toast.makeText(context, "No similar transporter records found", Toast.LENGTH_SHORT)
                    .show()
            } catch (e: Throwable) {
                Toast.makeText(context, "No similar transporter records found", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }
}
