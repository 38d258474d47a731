package com.sellarex.inseedms.activity

import com.androidbuts.multispinnerfilter.KeyPairBoolData
import com.androidbuts.multispinnerfilter.SpinnerListener
import com.sellarex.inseedms.util.AppHelper
import kotlinx.coroutines.runBlocking

public class CustomerSelectionListener (private val outer : VehicleAssignmentSearchActivity) : SpinnerListener {
    override fun onItemsSelected(items: List<KeyPairBoolData>) {
        outer.selectedCustomerList = ArrayList()
        outer.selectedCustomerSeqList = ArrayList()
        for (i in items.indices) {

            if (items[i].isSelected) {
                outer.selectedCustomerList!!.add(items[i].name)
                outer.selectedCustomerSeqList!!.add(items[i].id.toInt())

                if (AppHelper.isInternetAvailable(outer.context)) {
                    runBlocking {
                        val accessTokens =
                            outer.vehicleAssignmentSearchViewModel.getTokens()

                        outer.networkCallGetStakeholderShipperList(
                            accessTokens[0].access_token,
                            accessTokens[0].companyProfileSeq
                        )
                    }
                }
            } else {
                val shipperMultiSpinnerUnlimitedAdapter = ArrayList<KeyPairBoolData>()
                outer.shipperMultiSpinnerUnlimited!!.setItems(
                    shipperMultiSpinnerUnlimitedAdapter,
                    -1,
                    ShipperItemsListener
                )
            }

        }
    }
}
