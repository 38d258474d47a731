/*
 * Closes the confirm prompt and changes nothing when the user declines.
 */
package com.sellarex.inseedms.activity

import android.content.DialogInterface

class ConfirmCancelListener: DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, posi: Int) {
        di.dismiss()
    }
}
