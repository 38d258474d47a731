/*
 * Shows a yes/no prompt before a job is confirmed. Yes goes to ConfirmPositiveListener, which
 * reaches the activity through this listener's activity field, and no only dismisses the prompt.
 */
package com.sellarex.inseedms.activity

import androidx.appcompat.app.AlertDialog
import android.view.View
import com.sellarex.inseedms.R

class ConfirmClickListener(val activity: JobConfirmationActivity): View.OnClickListener {
    override fun onClick(view: View?) {
        val builder = AlertDialog.Builder(activity.context)
        builder.setTitle(R.string.are_you_sure)
        builder.setMessage(R.string.are_you_sure_you_want_to_confirm)
        builder.setIcon(android.R.drawable.ic_dialog_alert)
        builder.setPositiveButton(
            R.string.yes,
            ConfirmPositiveListener(this)
        )
        builder.setNegativeButton(
            R.string.no,
            ConfirmCancelListener()
        )
        val mDialog = builder.create()
        // The back button and taps outside cannot close the prompt, so the user has to pick one of
        // the two buttons.
        mDialog.setCancelable(false)
        mDialog.show()
    }
}
