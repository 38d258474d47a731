/*
 * Handler callback that, on the auto-complete trigger message, reads the transporter field of
 * MyTransportCreateActivity. When that field holds more than two characters and the network is up,
 * it fetches tokens from the activity's view model and starts a transporter lookup by the typed
 * characters. The fmcgCustomer flag given at construction picks which of the two activity network
 * calls is made, and only the customer call also passes customerSeq.
 */
package com.sellarex.inseedms.activity

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.Toast
import com.sellarex.inseedms.R
import com.sellarex.inseedms.util.AppHelper
import kotlinx.coroutines.runBlocking

/**
 * Looks up transporters once more than two characters are typed: the customer's own when
 * fmcgCustomer is set, else the company's.
 */
class AutoCompleteTextViewTransporterCallback(private val myTransportCreateActivity: MyTransportCreateActivity,
                                              private val fmcgCustomer: Boolean, private val customerSeq: Int) :
    Handler.Callback {
    override fun handleMessage(msg: Message?): Boolean {

        if (msg != null) {
            if (msg.what == myTransportCreateActivity.TRIGGER_AUTO_COMPLETE) {
                // A lookup needs at least three characters: "ab" (length 2) is ignored and "abc"
                // (length 3) starts one.
                if (!TextUtils.isEmpty(myTransportCreateActivity.autoCompleteTextViewTransporter.getText()) &&
                    myTransportCreateActivity.autoCompleteTextViewTransporter.getText().length > 2
                ) {
                    if (AppHelper.isInternetAvailable(myTransportCreateActivity.context)) {
                        // runBlocking holds the handler's thread until getTokens and the chosen
                        // network call method have both returned.
                        runBlocking {
                            // Only the first token row is read, so an empty list makes tokens[0]
                            // throw.
                            var tokens =
                                myTransportCreateActivity.myTransportCreateViewModel.getTokens()

                            if (fmcgCustomer) {
                                myTransportCreateActivity.networkCallGetTransporterByCharIfCusVehicleEnableFromChars(
                                    tokens[0].access_token,
                                    tokens[0].companyProfileSeq,
                                    myTransportCreateActivity.autoCompleteTextViewTransporter.text.toString(),
                                    customerSeq
                                )
                            } else {
                                // The company path unwraps username, access token and profile seq
                                // with !!, so a null in any of them throws here. The customer path
                                // passes its values on as they are.
                                myTransportCreateActivity.networkCallGetTransporterListFromChars(
                                    tokens[0].username!!,
                                    tokens[0].access_token!!,
                                    tokens[0].companyProfileSeq!!,
                                    myTransportCreateActivity.autoCompleteTextViewTransporter.getText()
                                        .toString()
                                )
                            }
                        }
                    } else {
                        // Not available network
                        Toast.makeText(
                            myTransportCreateActivity.context,
                            myTransportCreateActivity.getString(R.string.check_internet),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }

        // Returning false lets the Handler's own handleMessage run for this message after the
        // callback.
        return false
    }
}
