/*
 * Turns a secondary-driver-trigger Handler message into a secondary driver lookup on the activity.
 * The lookup receives the first stored token's access token and company profile seq, the profile's
 * driver designation seq, the typed text and the selected transporter seq.
 */
package com.sellarex.inseedms.activity

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.Toast

import com.sellarex.inseedms.R
import com.sellarex.inseedms.util.AppHelper

import kotlinx.coroutines.runBlocking

internal class SecondaryDriverAutoCompleteCallback(private val activity: MyTransportCreateActivity) :
    Handler.Callback {

    override fun handleMessage(message: Message): Boolean {
        // At least two characters are needed, so "ab" searches but "a" does not.
        if (message.what == activity.TRIGGER_AUTO_COMPLETE_SECONDARY_DRIVER &&
            !TextUtils.isEmpty(activity.autoCompleteTextViewSecondaryDriver.text) &&
            activity.autoCompleteTextViewSecondaryDriver.text.length > 1
        ) {
            if (AppHelper.isInternetAvailable(activity.context)) {
                // runBlocking keeps the Handler's thread waiting until getTokens and the lookup
                // call return.
                runBlocking {
                    val token = activity.myTransportCreateViewModel.getTokens()
                    val accessToken = token[0].access_token
                    val companyProfileSeq = token[0].companyProfileSeq
                    // The secondary field reuses the driver designation seq, so both driver fields
                    // query the same designation.
                    activity.networkCallGetSecondaryDriverListFromChars(
                        accessToken,
                        companyProfileSeq,
                        activity.companyProfile!!.driverDesignationSeq,
                        activity.autoCompleteTextViewSecondaryDriver.text.toString(),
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
        return false
    }
}
