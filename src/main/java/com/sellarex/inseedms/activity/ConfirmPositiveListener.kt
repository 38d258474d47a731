/*
 * Handles the yes answer of the confirm prompt. It flags the job request as confirmed and, when
 * the device is online, fetches stored tokens and sends the request through the activity. Offline,
 * it shows a connection toast instead. The prompt is dismissed in either case.
 */
package com.sellarex.inseedms.activity

import android.content.DialogInterface
import android.widget.Toast
import com.sellarex.inseedms.R
import com.sellarex.inseedms.util.AppHelper
import kotlinx.coroutines.runBlocking

class ConfirmPositiveListener(private val parent: ConfirmClickListener): DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, pos: Int) {
        // Action 1 marks the job as confirmed
        parent.activity.customerRequest.requestTransaction.jobConfirmationAction = 1
        if(AppHelper.isInternetAvailable(parent.activity.context)) {
            // runBlocking holds this click handler until getTokens and networkCallConfirm return,
            // so the dismiss below runs only after the call.
            runBlocking {
                try {
                    // An empty token list makes tokens[0] throw, and the catch below only prints
                    // the error, so no request is sent.
                    val tokens = parent.activity.jobConfirmationViewModel.getTokens()
                    parent.activity.networkCallConfirm(
                        tokens[0].companyProfileSeq,
                        tokens[0].access_token,
                        parent.activity.customerRequest
                    )
                }catch (ex: Exception){
                    ex.printStackTrace()
                }
            }
        }else{
            Toast.makeText(parent.activity.context, parent.activity.context.getString(R.string.check_internet), Toast.LENGTH_LONG).show()
        }
        di.dismiss()
    }
}
