/*
 * Provides a stateless singleton SpinnerListener whose onItemsSelected callback discards the
 * selected items list.
 */
package com.sellarex.inseedms.activity

import com.androidbuts.multispinnerfilter.KeyPairBoolData
import com.androidbuts.multispinnerfilter.SpinnerListener

// Ignores selection changes.
object CustomerSpinnerListener : SpinnerListener {
    override fun onItemsSelected(items: List<KeyPairBoolData>) {}
}
