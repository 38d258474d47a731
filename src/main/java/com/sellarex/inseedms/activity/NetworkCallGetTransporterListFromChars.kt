/*
 * Extends MyTransportCreateActivity with a suspend function that fetches transporters for a user
 * and the typed characters, then loads their names into the transporter auto-suggest adapter. The
 * service call is started on an IO-dispatcher coroutine with a bearer header and awaited on the
 * main thread. The awaited value is the list itself, so there is no response status to check. An
 * empty list or any thrown error shows a short toast.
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

internal suspend fun MyTransportCreateActivity.networkCallGetTransporterListFromChars(
    token: String,
    service: NetworkService,
    companyProfileSeq: Int,
    userName: String,
    transporterChar: String
) {
    CoroutineScope(Dispatchers.IO).async {
        val netAuthToken =
            getString(R.string.bearer) + " " + token
        val contentType = getString(R.string.content_type_json)
        // companyProfileSeq fills both the first and fourth argument positions of the service
        // call.
        val getTransporter = service.getTransporterListByUserAsync(
            companyProfileSeq,
            contentType,
            netAuthToken,
            companyProfileSeq,
            userName,
            transporterChar
        )
        withContext(Dispatchers.Main) {
            try {
                val response = getTransporter.await()
                // An empty list counts as no match: it shows the toast and leaves the previous
                // suggestions and lists in place.
                if (response.isNotEmpty()) {

                    val list_stakeholder: MutableList<String> =
                        ArrayList()
                    // stakeholderSeqList is recreated here so that its entries follow the order of
                    // the names passed to the adapter.
                    stakeholderSeqList = ArrayList()
                    finalTransporterObjList = ArrayList()
                    finalTransporterObjList = response.toMutableList()
                    for (stakeholder_obj in response) {
                        list_stakeholder.add(stakeholder_obj.stakeholderName)
                        stakeholderSeqList!!.add(stakeholder_obj.stakeholderSeq)
                        finalTransporterObjList!!.add(stakeholder_obj)
                    }

                    autoSuggestAdapterTransporter.setData(list_stakeholder)
                    autoSuggestAdapterTransporter.notifyDataSetChanged()
                } else {
                    Toast.makeText(
                        context,
                        "No similar transporter records found",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            } catch (e: HttpException) {
                // An HttpException raised while awaiting gets the same message as any other
                // failure.
                Toast.makeText(context, "No similar transporter records found", Toast.LENGTH_SHORT)
                    .show()
            } catch (e: Throwable) {
                Toast.makeText(context, "No similar transporter records found", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }
}
