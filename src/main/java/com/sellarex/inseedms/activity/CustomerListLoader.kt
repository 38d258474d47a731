/*
 * Loads the customers for one company profile and shows them, unselected, in the activity's
 * customer multi-select spinner. Once the spinner is filled, each selection change rewrites the
 * activity's selected customer names and seqs, and may start a shipper list request or empty the
 * shipper spinner. The activity's progress bar, spinners and selection lists are shared state that
 * this code writes. The request is started before switching to the main thread and awaited there,
 * so load must be called from a coroutine.
 */
package com.sellarex.inseedms.activity

import android.view.View
import android.widget.Toast
import com.androidbuts.multispinnerfilter.KeyPairBoolData
import com.androidbuts.multispinnerfilter.SpinnerListener
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.remote_service.NetworkService
import com.sellarex.inseedms.util.AppHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class CustomerListLoader(private val activity: MyTransportSearchActivity,
                         private val token: String,
                         private val service: NetworkService,
                         private val companyProfileSeq: Int) {

    suspend fun load() {
        // The header value is the bearer string resource, a single space, then the token.
        val authorization = activity.getString(R.string.bearer) + " " + token
        val contentType = activity.getString(R.string.content_type_json)

        // companyProfileSeq is sent both as the first and the fourth argument.
        val callCustomer = service.getCustomersForMyTransportSearchAsync(
                companyProfileSeq, contentType,
                authorization, companyProfileSeq)

        withContext(Dispatchers.Main) {
            try {
                val response = callCustomer.await()
                if (response.isSuccessful) {
                    // A successful response with no body returns early, so the progress bar stays
                    // visible and the spinner is left unchanged.
                    val customerData = response.body() ?: return@withContext
                    activity.progressBar!!.visibility = View.INVISIBLE
                    val customerIdName = ArrayList<KeyPairBoolData>()
                    // Each customer becomes one unselected item keyed by its seq; for example,
                    // customers 5 "A" and 9 "B" give items with ids 5L and 9L.
                    for (count in customerData.indices) {
                        val holder = KeyPairBoolData()
                        holder.setId(customerData[count].customerSeq.toLong())
                        holder.setName(customerData[count].customerName)
                        holder.isSelected = false
                        customerIdName.add(holder)
                    }
                    activity.customerMultiSpinnerUnlimited!!.isEnabled = true
                    // Clearing both lists here means picks from an earlier load are not kept.
                    activity.selectedCustomerList = ArrayList()
                    activity.selectedCustomerSeqList = ArrayList()

                    activity.customerMultiSpinnerUnlimited!!.setItems(customerIdName,
                            -1, SpinnerListener { items ->
                        activity.selectedCustomerList = ArrayList()
                        activity.selectedCustomerSeqList = ArrayList()

                        for (count in items.indices) {
                            if (items[count].isSelected) {
                                activity.selectedCustomerList!!.add(items[count].name)
                                // The id holds customerSeq widened to Long, so toInt gives back
                                // the Int seq.
                                activity.selectedCustomerSeqList!!.add(items[count].id.toInt())

                                // The shipper list is requested once for each selected customer,
                                // after the listener returns, for all the customers chosen by then.
                                if (AppHelper.isInternetAvailable(activity.context)) {
                                    // Each request reads the stored tokens and uses the access
                                    // token and companyProfileSeq of the first entry.
                                    CoroutineScope(Dispatchers.Main).launch {
                                        val tokens = activity.myTransportSearchViewModel.getTokens()
                                        activity.stakeholderShipperListCall(tokens[0].access_token, service,
                                                tokens[0].companyProfileSeq)
                                    }
                                }
                            } else {
                                // An unselected customer empties the shipper spinner and its picks
                                val shipperIdName = ArrayList<KeyPairBoolData>()
                                // The launched requests run only after this loop ends. With A
                                // selected and B unselected, B empties the shipper spinner during
                                // the loop, and then the request started for A can fill it again.
                                activity.shipperMultiSpinnerUnlimited!!.setItems(shipperIdName, -1, SpinnerListener { })
                                activity.selectedStakeholderList = ArrayList()
                                activity.selectedStakeholderSeqList = ArrayList()
                            }
                        }
                    })

                } else if (response.code() == 401) {
                    // A 401 response hides the progress bar and shows the error body's string form
                    // in a toast.
                    activity.progressBar!!.visibility = View.INVISIBLE
                    Toast.makeText(activity.context, response.errorBody().toString(), Toast.LENGTH_SHORT).show()
                } else if (response.code() == 403) {
                } else {
                    activity.progressBar!!.visibility = View.INVISIBLE
                    Toast.makeText(activity.context, activity.getText(R.string.please_try_again), Toast.LENGTH_SHORT).show()
                }
            } catch (e: HttpException) {
                // Any other Throwable, such as a failure raised by await, falls through to the
                // second catch, which does the same handling.
                e.printStackTrace()
                activity.progressBar!!.visibility = View.INVISIBLE
                Toast.makeText(activity.context, activity.getText(R.string.please_try_again), Toast.LENGTH_SHORT).show()
            } catch (t: Throwable) {
                t.printStackTrace()
                activity.progressBar!!.visibility = View.INVISIBLE
                Toast.makeText(activity.context, activity.getText(R.string.please_try_again), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
