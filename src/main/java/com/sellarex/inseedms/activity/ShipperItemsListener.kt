/*
 * Ignores shipper selections, because the callback body is empty, so picking shippers does
 * nothing.
 */
package com.sellarex.inseedms.activity

import com.androidbuts.multispinnerfilter.KeyPairBoolData
import com.androidbuts.multispinnerfilter.SpinnerListener

object ShipperItemsListener : SpinnerListener {
    override fun onItemsSelected(items: MutableList<KeyPairBoolData>?) {
    }
}
