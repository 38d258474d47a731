/*
 * Stateless no-op click listener: the dialog's own button handling closes the dialog.
 */
package com.sellarex.inseedms.activity

import android.content.DialogInterface

object NegativeButtonListener: DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {}
}
