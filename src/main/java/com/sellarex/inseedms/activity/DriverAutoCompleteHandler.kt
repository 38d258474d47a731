/*
 * Serves as the Handler callback for the driver field on the vehicle assignment screen. On the
 * driver trigger message it reads stored tokens from the view model and asks the activity to fetch
 * drivers matching the typed text, limited by driver designation and selected transporter. If
 * internet is unavailable, it shows a toast instead.
 */
package com.sellarex.inseedms.activity

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.Toast

import com.sellarex.inseedms.R
import com.sellarex.inseedms.util.AppHelper

import kotlinx.coroutines.runBlocking

class DriverAutoCompleteHandler(private val activity: VehicleAssignmentCreateActivity) : Handler.Callback {
    override fun handleMessage(message: Message): Boolean {
        if (message.what == activity.TRIGGER_AUTO_COMPLETE_DRIVER) {
            // Any non-empty text starts a search here, so a single typed character is enough.
            if (!TextUtils.isEmpty(activity.autoCompleteTextViewDriver.text) ) {
                if(activity.autoCompleteTextViewDriver.text.length > 0 ){
                    if (AppHelper.isInternetAvailable(activity.context)) {
                        // runBlocking holds the handler's thread until the token read and the
                        // activity call return.
                        runBlocking {
                            val tokens = activity.vehicleAssignmentCreateViewModel.getTokens()
                            activity.networkCallGetDriverListFromChars(tokens[0].access_token, tokens[0].companyProfileSeq,
                                activity.companyProfile!!.driverDesignationSeq, activity.autoCompleteTextViewDriver.text.toString(),activity.selectedTransporterSeq)
                        }
                    }
                    else Toast.makeText(activity.context, activity.getString(R.string.check_internet), Toast.LENGTH_SHORT)
                        .show()
                }

            }
        }
        // Returning false lets the Handler still run its own handleMessage.
        return false
    }
}
