/*
 * Turns a trigger message into a transporter search once the transporter field holds at least
 * three characters and the device is online; offline it shows a short toast. The constructor
 * values, fixed when the callback is created, pick the search: when fmcgCustomer is true the
 * activity's customer-vehicle search also receives customerSeq, otherwise the plain transporter
 * list search runs.
 */
package com.sellarex.inseedms.activity

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.Toast

import com.sellarex.inseedms.R
import com.sellarex.inseedms.util.AppHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TransporterAutoCompleteCallback (private val activity: VehicleAssignmentCreateActivity,private val fmcgCustomer: Boolean,private val customerSeq: Int):Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            activity.TRIGGER_AUTO_COMPLETE -> if (!TextUtils.isEmpty(activity.autoCompleteTextViewTransporter.text)) {
                // Two characters or fewer start no search.
                if (activity.autoCompleteTextViewTransporter.text.length > 2) {
                    if (AppHelper.isInternetAvailable(activity.context)) {
                        // Reads the tokens and starts the chosen search without blocking the
                        // handler's thread.
                        CoroutineScope(Dispatchers.Main).launch {
                        // Only the first token row is read. The field's text is read inside the
                        // coroutine, so the search uses the text as it is when the call runs, not
                        // as it was when the message arrived.
                        val tokens = activity.vehicleAssignmentCreateViewModel.getTokens()
                        if (fmcgCustomer) {
                            activity.networkCallGetTransporterByCharIfCusVehicleEnableFromChars(
                                tokens[0].access_token,
                                tokens[0].companyProfileSeq,
                                activity.autoCompleteTextViewTransporter.text.toString(),
                                customerSeq
                            )
                        } else {
                            activity.networkCallGetTransporterListFromChars(
                                tokens[0].access_token,
                                tokens[0].companyProfileSeq,
                                activity.autoCompleteTextViewTransporter.text.toString()
                            )
                        }
                        }
                    } else {
                        Toast.makeText(activity.context, activity.getString(R.string.check_internet), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        // Returning false leaves the message for the Handler's own handleMessage as well.
        return false
    }
}
