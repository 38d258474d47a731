/*
 * Turns a delayed trigger message into a secondary-helper search. When the message matches the
 * activity's trigger code and the helper field holds at least two characters, it checks
 * connectivity, reads the stored tokens and asks the activity to fetch matching helpers; offline
 * it shows a short toast instead.
 */
package com.sellarex.inseedms.activity

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.Toast

import com.sellarex.inseedms.R
import com.sellarex.inseedms.util.AppHelper

import kotlinx.coroutines.runBlocking

class AutoCompleteSecondaryHelperCallback(private val activity: VehicleAssignmentCreateActivity) : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            activity.TRIGGER_AUTO_COMPLETE_SECONDARY_HELPER -> {
                if (!TextUtils.isEmpty(activity.autoCompleteTextViewSecondaryHelper.text)) {
                    // A single character or empty text starts no search.
                    if (activity.autoCompleteTextViewSecondaryHelper.text.length > 1) {
                        if (AppHelper.isInternetAvailable(activity.context)) {
                            // runBlocking keeps the handler's thread waiting until the token read
                            // and the search call return; companyProfile must already be set, or
                            // the !! throws.
                            runBlocking {
                                val tokens = activity.vehicleAssignmentCreateViewModel.getTokens()
                                // Only the first token row is read.
                                activity.networkCallGetSecondaryHelperListFromChars(
                                    tokens[0].access_token,
                                    tokens[0].companyProfileSeq,
                                    activity.companyProfile!!.helperDesignationSeq,
                                    activity.autoCompleteTextViewSecondaryHelper.text.toString(),
                                    activity.selectedTransporterSeq
                                )
                            }
                        } else {
                            Toast.makeText(activity.context, activity.getString(R.string.check_internet), Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
        // Returning false lets the Handler still run its own handleMessage for this message.
        return false
    }
}
