/*
 * Handler callback that, when the vehicle trigger message arrives and the vehicle field is not
 * empty, fetches tokens and starts one of three vehicle lookups on MyTransportCreateActivity. In
 * customer mode (fmcgCustomer), the customer call is always made, with customerSeq and a
 * transporter seq. Otherwise the transporter field's text picks between the unfiltered company
 * call and the transporter-filtered one. The transporter seq comes from the activity's
 * selectedTransporterSeq, which this class reads but never sets.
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
 * Looks up vehicles, filtered by the selected transporter when one is entered, and only the
 * customer's own when fmcgCustomer is set.
 */
class AutoCompleteTextViewVehicleCallback(private val myTransportCreateActivity: MyTransportCreateActivity,
                                          private val fmcgCustomer: Boolean, private val customerSeq: Int) :
    Handler.Callback {
    override fun handleMessage(msg: Message?): Boolean {
        if (msg != null) {
            if (msg.what == myTransportCreateActivity.TRIGGER_AUTO_COMPLETE_VEHICLE) {
                // Unlike the transporter search, a single typed character is enough here: length 1
                // passes.
                if (!TextUtils.isEmpty(myTransportCreateActivity.autoCompleteTextViewVehicle.getText()) &&
                    myTransportCreateActivity.autoCompleteTextViewVehicle.getText().length > 0
                ) {

                    if (AppHelper.isInternetAvailable(myTransportCreateActivity.context)) {
                        // Blocks the handler's thread until the tokens are read and the chosen
                        // lookup method returns.
                        runBlocking {
                            val tokens =
                                myTransportCreateActivity.myTransportCreateViewModel.getTokens()
                            // With the transporter field empty the search is unfiltered (0 for the
                            // customer's vehicles). Any transporter text switches to the filtered call.
                            if (fmcgCustomer) {
                                // The token fields are passed without !!, unlike in the two
                                // company calls below.
                                myTransportCreateActivity.networkCallGetVehicleByCharIfCusVehicleEnableFromChars(
                                    tokens[0].access_token,
                                    tokens[0].companyProfileSeq,
                                    customerSeq,
                                    if (myTransportCreateActivity.autoCompleteTextViewTransporter.text.isEmpty()) 0
                                    else myTransportCreateActivity.selectedTransporterSeq,
                                    myTransportCreateActivity.autoCompleteTextViewVehicle.text.toString()
                                )
                            } else if (myTransportCreateActivity.autoCompleteTextViewVehicle.text.length > 0 &&
                                myTransportCreateActivity.autoCompleteTextViewTransporter.text.length == 0
                            ) {
                                // The vehicle text is already known to be non-empty here, so only
                                // an empty transporter field leads here. For example, vehicle "K"
                                // with transporter "" searches by "K" alone.
                                myTransportCreateActivity.networkCallGetVehicleListFromChars(
                                    tokens[0].username!!,
                                    tokens[0].access_token!!,
                                    tokens[0].companyProfileSeq!!,
                                    myTransportCreateActivity.autoCompleteTextViewVehicle.text.toString()
                                )
                            } else {
                                // Reached whenever the transporter field has any text. The seq is
                                // sent as the activity holds it, whatever that text currently
                                // says.
                                myTransportCreateActivity.networkCallGetVehicleListFromCharsAndTransporterSeq(
                                    tokens[0].username!!,
                                    tokens[0].access_token!!,
                                    tokens[0].companyProfileSeq!!,
                                    myTransportCreateActivity.selectedTransporterSeq,
                                    myTransportCreateActivity.autoCompleteTextViewVehicle.text.toString()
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
        // Returning false lets the Handler's own handleMessage also process the message.
        return false
    }
}
