/*
 * Handles the secondary helper field's trigger message on the vehicle assignment screen. Once two
 * or more characters are typed, it reads stored tokens and asks the activity for matching helpers,
 * limited by helper designation and selected transporter. When offline, it shows a toast.
 */
package com.sellarex.inseedms.activity

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.Toast

import com.sellarex.inseedms.R
import com.sellarex.inseedms.util.AppHelper

import kotlinx.coroutines.runBlocking

class SecondaryHelperAutoCompleteHandler(private val activity: VehicleAssignmentCreateActivity) : Handler.Callback {
    override fun handleMessage(message: Message): Boolean {
        if (message.what == activity.TRIGGER_AUTO_COMPLETE_SECONDARY_HELPER) {
            // Text of length one, such as "a", is skipped; "ab" triggers the lookup.
            if (!TextUtils.isEmpty(activity.autoCompleteTextViewSecondaryHelper.text) && activity.autoCompleteTextViewSecondaryHelper.text.length > 1) {

                if (AppHelper.isInternetAvailable(activity.context)) {
                    // runBlocking keeps the calling thread waiting until the token read and the
                    // lookup call finish.
                    runBlocking {
                        val accessToken = activity.vehicleAssignmentCreateViewModel.getTokens()
                        activity.networkCallGetSecondaryHelperListFromChars(accessToken[0].access_token, accessToken[0].companyProfileSeq,
                            activity.companyProfile!!.helperDesignationSeq, activity.autoCompleteTextViewSecondaryHelper.text.toString(),activity.selectedTransporterSeq)
                    }
                }
                else Toast.makeText(activity.context, activity.getString(R.string.check_internet), Toast.LENGTH_SHORT)
                    .show()
            }
        }
        // Returning false leaves the message for the Handler's own handleMessage as well.
        return false
    }
}
