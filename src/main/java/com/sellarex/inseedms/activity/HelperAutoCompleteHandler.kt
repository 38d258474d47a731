/*
 * Handles the helper field's trigger message on the vehicle assignment screen. When at least two
 * characters are typed and internet is available, it reads tokens from the view model and asks the
 * activity for helpers matching the text, limited by helper designation and selected transporter.
 * When offline, it shows a toast instead.
 */
package com.sellarex.inseedms.activity

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.Toast

import com.sellarex.inseedms.R
import com.sellarex.inseedms.util.AppHelper

import kotlinx.coroutines.runBlocking

class HelperAutoCompleteHandler(private val activity: VehicleAssignmentCreateActivity) : Handler.Callback {
    override fun handleMessage(message: Message): Boolean {
        if (message.what == activity.TRIGGER_AUTO_COMPLETE_HELPER) {
            // The length must be above one, so typing "a" does nothing while "ab" starts a search.
            if (!TextUtils.isEmpty(activity.autoCompleteTextViewHelper.text) && activity.autoCompleteTextViewHelper.text.length > 1) {
                if (AppHelper.isInternetAvailable(activity.context)) {
                    runBlocking {
                        val tokens = activity.vehicleAssignmentCreateViewModel.getTokens()
                        activity.networkCallGetHelperListFromChars(tokens[0].access_token, tokens[0].companyProfileSeq,
                            activity.companyProfile!!.helperDesignationSeq, activity.autoCompleteTextViewHelper.text.toString(),activity.selectedTransporterSeq)
                    }
                }
                else Toast.makeText(activity.context, activity.getString(R.string.check_internet), Toast.LENGTH_SHORT)
                    .show()
            }
        }
        return false
    }
}
