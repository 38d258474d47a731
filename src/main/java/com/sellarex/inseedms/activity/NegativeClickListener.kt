/*
 * Shared dialog button handler that does nothing; tapping the button only lets the dialog dismiss
 * itself.
 */
package com.sellarex.inseedms.activity

import android.content.DialogInterface

internal object NegativeClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
