/*
 * Turns a secondary-helper-trigger Handler message into a secondary helper lookup on the activity.
 * The lookup receives the first stored token's access token and company profile seq, the profile's
 * helper designation seq, the typed text and the selected transporter seq.
 */
package com.sellarex.inseedms.activity

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.Toast

import com.sellarex.inseedms.R
import com.sellarex.inseedms.util.AppHelper

import kotlinx.coroutines.runBlocking

internal class SecondaryHelperAutoCompleteCallback(private val activity: MyTransportCreateActivity) :
    Handler.Callback {

    override fun handleMessage(message: Message): Boolean {
        // The secondary helper field needs at least two characters; a single character is ignored
        // without any toast.
        if (message.what == activity.TRIGGER_AUTO_COMPLETE_SECONDARY_HELPER &&
            !TextUtils.isEmpty(activity.autoCompleteTextViewSecondaryHelper.text) &&
            activity.autoCompleteTextViewSecondaryHelper.text.length > 1
        ) {
            if (AppHelper.isInternetAvailable(activity.context)) {
                runBlocking {
                    val token = activity.myTransportCreateViewModel.getTokens()
                    val accessToken = token[0].access_token
                    val companyProfileSeq = token[0].companyProfileSeq
                    activity.networkCallGetSecondaryHelperListFromChars(
                        accessToken,
                        companyProfileSeq,
                        activity.companyProfile!!.helperDesignationSeq,
                        activity.autoCompleteTextViewSecondaryHelper.text.toString(),
                        activity.selectedTransporterSeq
                    )
                }

            } else {
                // The toast appears only when the text qualifies but no connection is available,
                // and no lookup is made then.
                Toast.makeText(
                    activity.context,
                    activity.getString(R.string.check_internet),
                    Toast.LENGTH_SHORT
                ).show()

            }
        }
        // Returning false leaves the message for the Handler's own handleMessage as well.
        return false
    }
}
