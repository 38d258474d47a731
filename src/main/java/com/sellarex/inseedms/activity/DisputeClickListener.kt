/*
 * Shows a yes/no prompt before a job is disputed. Yes opens the remarks dialog through
 * DisputeConfirmListener, which reaches the activity through this listener's activity field.
 */
package com.sellarex.inseedms.activity

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.sellarex.inseedms.R

class DisputeClickListener(val activity: JobConfirmationActivity): View.OnClickListener {
    override fun onClick(view: View?) {
        val builder = AlertDialog.Builder(activity.context)
        builder.setTitle(R.string.are_you_sure)
        builder.setMessage(R.string.are_you_sure_you_want_to_dispute)
        builder.setIcon(android.R.drawable.ic_dialog_alert)
        builder.setPositiveButton(
            R.string.yes,
            DisputeConfirmListener(this)
        )
        builder.setNegativeButton(
            R.string.no,
            DisputeCancelListener()
        )
        val mDialog = builder.create()
        // The prompt cannot be cancelled, so only its two buttons can close it.
        mDialog.setCancelable(false)
        mDialog.show()
    }
}
