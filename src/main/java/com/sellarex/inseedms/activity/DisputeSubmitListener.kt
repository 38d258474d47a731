/*
 * Submits a dispute from the remarks dialog. It flags the request as disputed and copies any
 * non-blank remarks into the activity and the request. It then sends the request through the
 * activity when online, or shows a connection toast when offline. Afterwards it dismisses both the
 * remarks dialog and the earlier yes/no prompt, whatever the outcome.
 */
package com.sellarex.inseedms.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.sellarex.inseedms.R
import com.sellarex.inseedms.util.AppHelper
import kotlinx.coroutines.runBlocking

class DisputeSubmitListener(private val parent: DisputeConfirmListener, private val dialogView: View, private val alertDialog: AlertDialog, private val dialogInterface: DialogInterface): View.OnClickListener {
    override fun onClick(view: View?) {
        // Action 2 marks the job as disputed
        parent.parent.activity.customerRequest.requestTransaction.jobConfirmationAction = 2
        // Blank input such as "   " is skipped and leaves any earlier remark in place. Text that
        // passes is stored untrimmed, so "  late " keeps its spaces.
        if(dialogView.findViewById<EditText>(R.id.remarksEditText).text.trim().isNotEmpty()) {
            parent.parent.activity.remarksText =
                dialogView.findViewById<EditText>(R.id.remarksEditText).text.toString()
            parent.parent.activity.customerRequest.requestTransaction.jobConfirmationActionRemark =
                parent.parent.activity.remarksText
        }
        if(AppHelper.isInternetAvailable(parent.parent.activity.context)) {
            runBlocking {
                try {
                    // As in the confirm path, an empty token list throws at tokens[0], and the
                    // error is only printed.
                    val tokens = parent.parent.activity.jobConfirmationViewModel.getTokens()
                    parent.parent.activity.networkCallConfirm(
                        tokens[0].companyProfileSeq,
                        tokens[0].access_token,
                        parent.parent.activity.customerRequest
                    )
                }catch (ex: Exception){
                    ex.printStackTrace()
                }
            }
        }else{
            Toast.makeText(parent.parent.activity.context, parent.parent.activity.context.getString(R.string.check_internet), Toast.LENGTH_LONG).show()
        }
        // This runs even when the device was offline or the call failed, so the user has to reopen
        // the flow to retry.
        alertDialog.dismiss()
        dialogInterface.dismiss()
    }
}
