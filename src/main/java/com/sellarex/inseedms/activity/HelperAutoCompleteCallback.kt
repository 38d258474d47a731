/*
 * Turns a helper-trigger Handler message into a helper lookup, using the first stored token, the
 * company profile's helper designation seq, the typed text and the selected transporter seq.
 * Unlike the other callbacks it launches a coroutine instead of blocking, so handleMessage returns
 * before the lookup starts.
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

internal class HelperAutoCompleteCallback(private val activity: MyTransportCreateActivity) :
    Handler.Callback {

    override fun handleMessage(message: Message): Boolean {
        // The text must be at least two characters long, so "a" is ignored while "ab" triggers a
        // lookup.
        if (message.what == activity.TRIGGER_AUTO_COMPLETE_HELPER &&
            !TextUtils.isEmpty(activity.autoCompleteTextViewHelper.text) &&
            activity.autoCompleteTextViewHelper.text.length > 1
        ) {
            if (AppHelper.isInternetAvailable(activity.context)) {
                // The token read suspends on the main thread without blocking it, then the lookup
                // call runs.
                CoroutineScope(Dispatchers.Main).launch {
                    val token = activity.myTransportCreateViewModel.getTokens()
                    // An empty token list throws here, inside the coroutine rather than in
                    // handleMessage.
                    val accessToken = token[0].access_token
                    val companyProfileSeq = token[0].companyProfileSeq
                    // The field text is read only when this line runs, so keystrokes made while
                    // the tokens load are included in the query.
                    activity.networkCallGetHelperListFromChars(
                        accessToken,
                        companyProfileSeq,
                        activity.companyProfile!!.helperDesignationSeq,
                        activity.autoCompleteTextViewHelper.text.toString(),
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
