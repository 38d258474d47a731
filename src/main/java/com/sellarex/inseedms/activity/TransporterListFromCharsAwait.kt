/*
 * Awaits the stakeholders that match the typed characters and feeds their names to the transporter
 * auto-suggest adapter. The matching sequence numbers are kept in stakeholderSeqList at the same
 * indexes. An empty result or any thrown error shows the same no-records toast and leaves the
 * adapter's previous suggestions in place.
 */
package com.sellarex.inseedms.activity

import android.widget.Toast
import com.sellarex.inseedms.database.model.Stakeholder
import kotlinx.coroutines.Deferred

internal suspend fun MyTransportSearchActivity.transporterListFromCharsAwait(request: Deferred<List<Stakeholder>>) {
    try {
        val response = request.await()
        if (response.isNotEmpty()) {
            val list = java.util.ArrayList<String>()
            // Rebuilt only for a non-empty result, so entry i pairs with suggestion i.
            stakeholderSeqList = ArrayList()
            for (stakeholder: Stakeholder in response) {
                list.add(stakeholder.stakeholderName)
                stakeholderSeqList!!.add(stakeholder.stakeholderSeq)
            }
            autoSuggestAdapterTransporter.setData(list)
            autoSuggestAdapterTransporter.notifyDataSetChanged()
        } else {
            Toast.makeText(
                    context,
                    "No similar transporter records found",
                    Toast.LENGTH_SHORT
            ).show()
        }
    } catch (t: Throwable) {
        Toast.makeText(
                context,
                "No similar transporter records found",
                Toast.LENGTH_SHORT
        ).show()
    }
}
