/*
 * Handles the secondary driver field's trigger message on the vehicle assignment screen. After two
 * or more characters are typed, it reads stored tokens and asks the activity for matching drivers,
 * limited by driver designation and selected transporter. Without internet it only shows a toast.
 */
package com.sellarex.inseedms.activity

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.Toast

import com.sellarex.inseedms.R
import com.sellarex.inseedms.util.AppHelper

import kotlinx.coroutines.runBlocking

class SecondaryDriverAutoCompleteHandler(private val activity: VehicleAssignmentCreateActivity) : Handler.Callback {
    override fun handleMessage(message: Message): Boolean {
        if (message.what == activity.TRIGGER_AUTO_COMPLETE_SECONDARY_DRIVER) {
            // A single character is ignored; the search starts from the second character.
            if (!TextUtils.isEmpty(activity.autoCompleteTextViewSecondaryDriver.text) && activity.autoCompleteTextViewSecondaryDriver.text.length > 1) {

                if (AppHelper.isInternetAvailable(activity.context)) {
                    runBlocking {
                        val accessToken = activity.vehicleAssignmentCreateViewModel.getTokens()
                        // Uses the first stored token record; companyProfile!! throws if the
                        // profile has not been loaded yet.
                        activity.networkCallGetSecondaryDriverListFromChars(accessToken[0].access_token, accessToken[0].companyProfileSeq,
                            activity.companyProfile!!.driverDesignationSeq, activity.autoCompleteTextViewSecondaryDriver.text.toString(),activity.selectedTransporterSeq)
                    }
                }
                else Toast.makeText(activity.context, activity.getString(R.string.check_internet), Toast.LENGTH_SHORT)
                    .show()
            }
        }
        return false
    }
}
