/*
 * Callback for taps and long presses on a list item, given its position.
 */
package com.sellarex.inseedms.listener

import android.view.View

interface RecyclerItemListener {
    fun onClick(view: View, position: Int)
    fun onLongClick(view: View?, position: Int)
}
