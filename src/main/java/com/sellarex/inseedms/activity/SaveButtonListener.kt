/*
 * Click handler for the vehicle assignment save button. It checks that the transporter, vehicle
 * and driver fields all hold text, then shows a confirmation dialog whose Yes button passes this
 * listener, with its isSave flag, to SaveDialogClickListener. If any field is empty, it shows a
 * long toast instead.
 */
package com.sellarex.inseedms.activity

import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.sellarex.inseedms.R

internal class SaveButtonListener(val activity: VehicleAssignmentCreateActivity,
                                  val isSave: Boolean) : View.OnClickListener {
    override fun onClick(v: View?) {

        // Only the presence of text is checked here, not whether it matches a chosen suggestion.
        if (activity.autoCompleteTextViewTransporter.getText().length > 0) {
            if (activity.autoCompleteTextViewVehicle.getText().length > 0) {
                if (activity.autoCompleteTextViewDriver.getText().length > 0) {
                    val builder: AlertDialog.Builder = AlertDialog.Builder(activity.context)
                    builder.setTitle(R.string.are_you_sure)
                        .setMessage(R.string.are_you_sure_you_want_to_assign_vehicle)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(R.string.yes, SaveDialogClickListener(this))
                        .setNegativeButton(R.string.no, NegativeClickListener)

                    val dialog: AlertDialog = builder.create()
                    // The dialog is not cancelable, so back or an outside tap cannot close it; the
                    // user must pick Yes or No.
                    dialog.setCancelable(false)
                    dialog.show()
                    // The return skips the toast, which is reached whenever any of the three
                    // fields is empty.
                    return
                }
            }
        }
        Toast.makeText(
            activity.context, "Please select transporter, vehicle and driver", Toast
                .LENGTH_LONG
        )
            .show()
    }
}
