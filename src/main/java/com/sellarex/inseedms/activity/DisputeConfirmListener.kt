/*
 * After the user agrees to dispute, this opens a second dialog with a remarks field and gives its
 * submit button to DisputeSubmitListener.
 */
package com.sellarex.inseedms.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.LayoutInflater
import com.google.android.material.button.MaterialButton
import com.sellarex.inseedms.R

class DisputeConfirmListener(val parent: DisputeClickListener): DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, position: Int) {
        val view =
            LayoutInflater.from(parent.activity.context).inflate(R.layout.job_confirmation_dispute_remarks_layout, null)
        val alertDialog = AlertDialog.Builder(parent.activity.context).setView(view).show()
        val submitButton = view.findViewById<MaterialButton>(R.id.submitBtn)
        // The prompt's own DialogInterface is passed along so that submitting can close both
        // dialogs together.
        submitButton.setOnClickListener(DisputeSubmitListener(this, view, alertDialog, di))
    }
}
