/*
 * Handles the transporter autocomplete trigger. Once the transporter field holds at least three
 * characters and a connection is available, it reads stored tokens via the view model. It then
 * asks the activity to fetch transporters matching the typed text, using the first token's
 * username, access token and company profile; offline, it only shows a toast.
 */
package com.sellarex.inseedms.activity

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.Toast

import com.sellarex.inseedms.R
import com.sellarex.inseedms.util.AppHelper

import kotlinx.coroutines.runBlocking

class TransporterSearchHandler(private val activity: MyTransportSearchActivity) : Handler.Callback {
    override fun handleMessage(message: Message): Boolean {
        if (message.what == activity.TRIGGER_AUTO_COMPLETE) {
            if (!TextUtils.isEmpty(activity.autoCompleteTextViewTransporter.text)) {
                // Two characters such as "ab" are ignored, while "abc" starts a search.
                if (activity.autoCompleteTextViewTransporter.text.length > 2) {
                    if(AppHelper.isInternetAvailable(activity.context))
                        runBlocking {
                            // tokens[0] requires at least one stored token.
                            var tokens = activity.myTransportSearchViewModel.getTokens()
                            activity.networkCallGetTransporterListFromChars(
                                tokens[0].username,
                                tokens[0].access_token,
                                tokens[0].companyProfileSeq,
                                activity.autoCompleteTextViewTransporter.text.toString()
                            )
                        }
                    else
                        Toast.makeText(activity.context, activity.getString(R.string.check_internet), Toast.LENGTH_SHORT).show()
                }
            }
        }
        // Not consumed, so the Handler's own handleMessage still runs after this.
        return false
    }
}
