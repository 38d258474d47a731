/*
 * Handles the vehicle autocomplete trigger. When the vehicle field holds text and a connection is
 * available, it reads stored tokens via the view model and picks one of two activity fetches. With
 * the transporter field empty, the search uses only the typed vehicle text; otherwise it also
 * passes the activity's selected transporter sequence. Offline, a toast is shown instead.
 */
package com.sellarex.inseedms.activity

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.Toast

import com.sellarex.inseedms.R
import com.sellarex.inseedms.util.AppHelper

import kotlinx.coroutines.runBlocking

class VehicleSearchHandler(private val activity: MyTransportSearchActivity) : Handler.Callback {
    override fun handleMessage(message: Message): Boolean {
        if (message.what == activity.TRIGGER_AUTO_COMPLETE_VEHICLE) {
            if (!TextUtils.isEmpty(activity.autoCompleteTextViewVehicle.text)) {
                if (activity.autoCompleteTextViewVehicle.text.length > 0) {
                    if (AppHelper.isInternetAvailable(activity.context))
                        runBlocking {
                            // Indexing tokens[0] needs at least one stored token.
                            var tokens = activity.myTransportSearchViewModel.getTokens()

                            // The else branch runs whenever the transporter field has any text,
                            // and passes selectedTransporterSeq as currently stored.
                            if (activity.autoCompleteTextViewVehicle.text.length > 0 && activity.autoCompleteTextViewTransporter.text.length == 0) {
                                // Vehicle no entered and no transporter selected
                                activity.networkCallGetVehicleListFromChars(
                                    tokens[0].username,
                                    tokens[0].access_token,
                                    tokens[0].companyProfileSeq,
                                    activity.autoCompleteTextViewVehicle.text.toString()
                                )
                            } else {
                                // Transporter entered as well
                                activity.networkCallGetVehicleListFromCharsAndTransporterSeq(
                                    tokens[0].username,
                                    tokens[0].access_token,
                                    tokens[0].companyProfileSeq,
                                    activity.selectedTransporterSeq,
                                    activity.autoCompleteTextViewVehicle.text.toString()
                                )
                            }
                        }
                    else
                        Toast.makeText(
                            activity.context,
                            activity.getString(R.string.check_internet),
                            Toast.LENGTH_SHORT
                        ).show()
                }
            }
        }
        // Returning false leaves the message unconsumed, so the Handler's own handleMessage also
        // runs.
        return false
    }
}
