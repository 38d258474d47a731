/*
 * Builds a click listener that closes the given dialog whenever its view is tapped.
 */
package com.sellarex.inseedms.activity

import android.app.AlertDialog
import android.view.View

// dismisses the alert dialog
internal fun RequestMapActivity.driverImageDialogCloseListener(alertDialog: AlertDialog) =
    View.OnClickListener {

        alertDialog.dismiss()
    }
