/*
 * Rebuilds the activity's customer name and sequence lists from the spinner's current selection.
 * For each selected customer it fetches the stakeholder shipper list when a connection is
 * available. For each unselected item it empties the shipper spinner.
 */
package com.sellarex.inseedms.activity

import com.androidbuts.multispinnerfilter.KeyPairBoolData
import com.androidbuts.multispinnerfilter.SpinnerListener
import com.sellarex.inseedms.util.AppHelper
import kotlinx.coroutines.runBlocking

public class CustomerSelectionListener (private val activity : VehicleAssignmentSearchActivity) : SpinnerListener {
    override fun onItemsSelected(items: List<KeyPairBoolData>) {
        // New lists on every callback, so they hold only the current selection and none from
        // earlier calls.
        activity.selectedCustomerList = ArrayList()
        activity.selectedCustomerSeqList = ArrayList()
        for (i in items.indices) {

            if (items[i].isSelected) {
                activity.selectedCustomerList!!.add(items[i].name)
                activity.selectedCustomerSeqList!!.add(items[i].id.toInt())

                if (AppHelper.isInternetAvailable(activity.context)) {
                    // runBlocking holds the calling thread until the token lookup returns. The
                    // first stored token supplies both the access token and the company sequence.
                    runBlocking {
                        val accessTokens =
                            activity.vehicleAssignmentSearchViewModel.getTokens()

                        activity.networkCallGetStakeholderShipperList(
                            accessTokens[0].access_token,
                            accessTokens[0].companyProfileSeq
                        )
                    }
                }
            } else {
                // Passing an empty list empties the shipper spinner.
                val shipperMultiSpinnerUnlimitedAdapter = ArrayList<KeyPairBoolData>()
                activity.shipperMultiSpinnerUnlimited!!.setItems(
                    shipperMultiSpinnerUnlimitedAdapter,
                    -1,
                    ShipperItemsListener
                )
            }

        }
    }
}
