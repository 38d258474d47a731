/*
 * Awaits the shipper-list response and turns each returned stakeholder into an unselected
 * multi-spinner entry. It then attaches a selection listener that rebuilds two activity-level
 * lists side by side: the chosen names and their sequence numbers. As an extension on
 * MyTransportSearchActivity, it reads and writes that activity's progress bar, spinner and
 * selection fields, so it must run on the main thread, which stakeholderShipperListCall arranges.
 * Non-success responses and thrown errors lead to a toast instead of spinner items.
 */
package com.sellarex.inseedms.activity

import android.view.View
import android.widget.Toast
import com.androidbuts.multispinnerfilter.KeyPairBoolData
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.model.StakeholderBasic
import kotlinx.coroutines.Deferred
import retrofit2.HttpException
import retrofit2.Response

/**
 * Fills the shipper multi-spinner from the response. The 401 branch, the generic failure branch
 * and a thrown exception hide the progress bar. A null body or a 403 leave it showing.
 */
internal suspend fun MyTransportSearchActivity.stakeholderShipperListAwait(request: Deferred<Response<List<StakeholderBasic>>>) {
    // Any Throwable from await or from the UI updates, including coroutine cancellation, ends in
    // one of the catch blocks below.
    try {
        val networkCallAnswer = request.await()
        if (networkCallAnswer.isSuccessful) {
            val shipperList = networkCallAnswer.body()
            if (shipperList != null) {
                progressBar!!.visibility = View.INVISIBLE
                // Every entry starts unselected, so each successful load drops whatever shipper
                // choice the user made before.
                val itemList = java.util.ArrayList<KeyPairBoolData>()
                for (i in shipperList.indices)
                {
                    val item = KeyPairBoolData()
                    // The sequence is widened to Long for KeyPairBoolData and narrowed back with
                    // toInt in the listener, so 42 becomes 42L and then 42 again.
                    item.id = shipperList[i].stakeholderSeq.toLong()
                    item.name = shipperList[i].stakeholderName
                    item.isSelected = false
                    itemList.add(item)
                }

                shipperMultiSpinnerUnlimited!!.isEnabled = true
                // Both selections are cleared before the empty check, so even an empty result
                // leaves no stale choice from the previous customer set.
                selectedStakeholderList = java.util.ArrayList()
                selectedStakeholderSeqList = java.util.ArrayList()
                // On an empty list the spinner is still enabled but setItems is skipped, so it
                // keeps its earlier items.
                if (itemList.isNotEmpty()) {
                    shipperMultiSpinnerUnlimited!!.setItems(
                            itemList, -1
                    ) { items ->
                        selectedStakeholderList = java.util.ArrayList()
                        // Each callback replaces both lists instead of appending, so index i of
                        // the name list always matches index i of the sequence list.
                        selectedStakeholderSeqList = java.util.ArrayList()
                        for (i in items.indices) {
                            if (items[i].isSelected) {
                                selectedStakeholderList!!.add(items[i].name)
                                selectedStakeholderSeqList!!.add(items[i].id.toInt())
                            }
                        }
                    }
                }
            }
        } else {
            // Only 401 shows the error body's string form; every other non-403 failure shows the
            // generic try-again text.
            if (networkCallAnswer.code() == 401) {
                progressBar!!.visibility = View.INVISIBLE
                Toast.makeText(
                        context,
                        networkCallAnswer.errorBody().toString(),
                        Toast.LENGTH_SHORT
                ).show()
            } else if (networkCallAnswer.code() == 403) {
                // Forbidden: no feedback is shown
            } else {
                progressBar!!.visibility = View.INVISIBLE
                Toast.makeText(
                        context,
                        getText(R.string.please_try_again),
                        Toast.LENGTH_SHORT
                ).show()
            }
        }
    } catch (e: HttpException) {
        // Failures are logged and the user is asked to try again.
        e.printStackTrace()
        progressBar!!.visibility = View.INVISIBLE
        Toast.makeText(context, getText(R.string.please_try_again), Toast.LENGTH_SHORT).show()
    } catch (t: Throwable) {
        t.printStackTrace()
        progressBar!!.visibility = View.INVISIBLE
        Toast.makeText(context, getText(R.string.please_try_again), Toast.LENGTH_SHORT).show()
    }
}
