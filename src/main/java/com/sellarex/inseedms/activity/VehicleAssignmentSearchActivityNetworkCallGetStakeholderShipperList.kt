/*
 * Fetches the shipper stakeholders for the currently selected customers and loads them into a
 * multi-select spinner, then tracks which ones the user picks. The request is built on the
 * caller's context and awaited on the main thread, where the progress bar and views are updated.
 * The selection state is held in activity fields. Those fields are reset when a list loads and
 * rebuilt each time the spinner reports a change.
 */
package com.sellarex.inseedms.activity

import android.view.View
import android.widget.Toast

import com.androidbuts.multispinnerfilter.KeyPairBoolData
import com.androidbuts.multispinnerfilter.SpinnerListener
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.remote_service.NetworkService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.HttpException

suspend fun VehicleAssignmentSearchActivity.networkCallGetStakeholderShipperList(
    token: String, networkService: NetworkService, companyprofileseq: Int
) {
    val bearerToken = getString(R.string.bearer) + " " + token
    val contentJsonType = getString(R.string.content_type_json)

    // selectedCustomerSeqList must be non-null here, because a null list throws before the try
    // block and the exception reaches the caller uncaught.
    val networkCall = networkService
        .getShipperListAsync(
            companyprofileseq,
            contentJsonType,
            bearerToken,
            selectedCustomerSeqList!!.toList()
        )
    // Awaiting inside the main-context try means network and HTTP failures are caught and logged
    // rather than thrown to the caller.
    withContext(Dispatchers.Main)
    {
        try {
            val response = networkCall.await()
            if (response.isSuccessful) {
                val shipperList = response.body()

                if (shipperList != null) {
                    progressBarHistorySearch!!.visibility = View.INVISIBLE

                    val items = ArrayList<KeyPairBoolData>()

                    for (i in shipperList.indices) {
                        val h = KeyPairBoolData()
                        // The stakeholder sequence is widened to Long for the spinner id and
                        // narrowed back with toInt when a selection is recorded.
                        h.id = shipperList[i].stakeholderSeq.toLong()
                        h.name = shipperList[i].stakeholderName
                        h.isSelected = false
                        items.add(h)
                    }

                    // Clearing both lists on every load keeps selections from an earlier shipper
                    // list from carrying over.
                    selectedStakeholderList = ArrayList()
                    selectedStakeholderSeqList = ArrayList()

                    shipperMultiSpinnerUnlimited!!

                        .setItems(items, -1, object : SpinnerListener {
                            override fun onItemsSelected(items: List<KeyPairBoolData>) {

                                // Both lists are rebuilt from the full item list on each callback,
                                // so they mirror the current selection. For example, if A and C
                                // are checked and B is not, the lists become [A, C] and [idA,
                                // idC].
                                selectedStakeholderList = ArrayList()
                                selectedStakeholderSeqList = ArrayList()
                                for (i in items.indices) {
                                    if (items[i].isSelected) {
                                        selectedStakeholderList!!.add(items[i].name)
                                        selectedStakeholderSeqList!!.add(items[i].id.toInt())
                                    }
                                }

                            }
                        })

                }
            } else {

                if (response.code() == 401) {

                    progressBarHistorySearch!!.visibility = View.INVISIBLE
                    Toast.makeText(
                        context,
                        response.errorBody().toString(),
                        Toast.LENGTH_SHORT
                    ).show()

                } else if (response.code() == 403) {
                    // A forbidden response is left without any feedback
                } else {
                    progressBarHistorySearch!!.visibility = View.INVISIBLE
                    Toast.makeText(
                        context,
                        getText(R.string.please_try_again),
                        Toast.LENGTH_SHORT
                    ).show()
                }

            }
        } catch (httpException: HttpException) {
            // Caught exceptions are only printed, and the progress bar keeps its current
            // visibility.
            httpException.printStackTrace()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }

    }
}
