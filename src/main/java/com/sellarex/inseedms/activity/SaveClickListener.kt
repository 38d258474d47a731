/*
 * Click handler that checks that the transporter, vehicle and driver fields all hold text, then
 * shows a Yes/No confirmation. If any field is empty, it shows a long toast asking for all three
 * instead. Yes passes this listener, with its activity and isSave flag, to ConfirmDialogListener,
 * while No uses the shared no-op listener.
 */
package com.sellarex.inseedms.activity

import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.sellarex.inseedms.R

/**
 * isSave is true while the job has no transaction yet (Save), false once it has one (Update).
 */
class SaveClickListener(
    val activity: MyTransportCreateActivity,
    val isSave: Boolean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (activity.autoCompleteTextViewTransporter.text.isNotEmpty() &&
            activity.autoCompleteTextViewVehicle.text.isNotEmpty() &&
            activity.autoCompleteTextViewDriver.text.isNotEmpty()
        ) {

            val builder = AlertDialog.Builder(activity.context)
            builder.setTitle(R.string.are_you_sure)
            builder.setMessage(R.string.are_you_sure_you_want_to_assign_vehicle)
            builder.setIcon(android.R.drawable.ic_dialog_alert)

            builder.setPositiveButton(R.string.yes, ConfirmDialogListener(this))
            builder.setNegativeButton(R.string.no, NegativeButtonListener)
            // Create the AlertDialog
            val alertDialog = builder.create()
            // With cancel turned off, a back press or an outside tap does not dismiss the dialog,
            // so only Yes or No closes it.
            alertDialog.setCancelable(false)
            alertDialog.show()

        } else
            Toast.makeText(
                activity.context,
                "Please select transporter, vehicle and driver",
                Toast.LENGTH_LONG
            ).show()
    }
}
