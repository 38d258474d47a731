/*
 * Turns a driver-trigger Handler message into a driver lookup on the activity. The lookup receives
 * the first stored token's access token and company profile seq, the profile's driver designation
 * seq, the typed text and the selected transporter seq. The callback keeps no state of its own.
 */
package com.sellarex.inseedms.activity

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.Toast

import com.sellarex.inseedms.R
import com.sellarex.inseedms.util.AppHelper

import kotlinx.coroutines.runBlocking

internal class DriverAutoCompleteCallback(private val activity: MyTransportCreateActivity) :
    Handler.Callback {

    override fun handleMessage(message: Message): Boolean {
        // Any non-empty text passes, so a single typed character such as "a" already starts a
        // lookup.
        if (message.what == activity.TRIGGER_AUTO_COMPLETE_DRIVER &&
            !TextUtils.isEmpty(activity.autoCompleteTextViewDriver.text)
            && activity.autoCompleteTextViewDriver.text.length > 0
        ) {
            if (AppHelper.isInternetAvailable(activity.context)) {
                // runBlocking holds the Handler's thread until the token read and the lookup call
                // finish.
                runBlocking {
                    val token = activity.myTransportCreateViewModel.getTokens()
                    val access_token = token[0].access_token
                    val companyProfileSeq = token[0].companyProfileSeq
                    activity.networkCallGetDriverListFromChars(
                        access_token,
                        companyProfileSeq,
                        activity.companyProfile!!.driverDesignationSeq,
                        activity.autoCompleteTextViewDriver.text.toString(),
                        activity.selectedTransporterSeq
                    )
                }

            } else {
                Toast.makeText(
                    activity.context,
                    activity.getString(R.string.check_internet),
                    Toast.LENGTH_SHORT
                ).show()

            }
        }
        // Returning false lets the Handler's own handleMessage still run after this callback.
        return false
    }
}
