/*
 * Handles the driver autocomplete trigger message for MyTransportSearchActivity. When the message
 * code matches, the driver field holds text and a connection is available, it reads stored tokens
 * through the view model. It then asks the activity to fetch drivers matching that text, filtered
 * by the company profile's driver designation and the selected transporter; offline, it only shows
 * a toast.
 */
package com.sellarex.inseedms.activity

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.Toast

import com.sellarex.inseedms.R
import com.sellarex.inseedms.util.AppHelper

import kotlinx.coroutines.runBlocking

class DriverSearchHandler(private val activity: MyTransportSearchActivity) : Handler.Callback {
    override fun handleMessage(message: Message): Boolean {
        if (message.what == activity.TRIGGER_AUTO_COMPLETE_DRIVER) {
            if (!TextUtils.isEmpty(activity.autoCompleteTextViewDriver.text)) {
                // Any single character is enough to start a search.
                if (activity.autoCompleteTextViewDriver.text.length > 0) {
                    if(AppHelper.isInternetAvailable(activity.context))
                        runBlocking {
                            // Indexing tokens[0] needs at least one stored token, and
                            // companyProfile must be set or the !! throws.
                            var tokens = activity.myTransportSearchViewModel.getTokens()
                            activity.networkCallGetDriverListFromChars(
                                tokens[0].access_token,
                                tokens[0].companyProfileSeq,
                                activity.companyProfile!!.driverDesignationSeq,
                                activity.autoCompleteTextViewDriver.text.toString(),
                                activity.selectedTransporterSeq
                            )
                        }
                    else
                        Toast.makeText(activity.context, activity.getString(R.string.check_internet), Toast.LENGTH_SHORT).show()
                }
            }
        }
        // Returning false leaves the message unconsumed, so the Handler's own handleMessage also
        // runs.
        return false
    }
}
