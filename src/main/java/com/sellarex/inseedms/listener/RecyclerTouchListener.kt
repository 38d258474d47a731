/*
 * Sits on a RecyclerView as an item-touch listener and passes every intercepted event to a
 * GestureDetector. A completed single tap reports onClick for the row under the finger, and a long
 * press reports onLongClick. onInterceptTouchEvent always returns false, so the RecyclerView and
 * its rows still receive and handle every event themselves.
 */
package com.sellarex.inseedms.listener

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

/**
 * Turns taps and long presses on a RecyclerView row into RecyclerItemListener calls with the
 * row's position.
 */
class RecyclerTouchListener(
    context: Context?,
    private val recyclerView: RecyclerView,
    private val listener: RecyclerItemListener
) : RecyclerView.OnItemTouchListener {

    private val gestureDetector =
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            // Returning true here makes gestureDetector.onTouchEvent return true on the up event
            // of a tap, which onInterceptTouchEvent reads as a click.
            override fun onSingleTapUp(e: MotionEvent): Boolean = true

            override fun onLongPress(e: MotionEvent) {
                val child = recyclerView.findChildViewUnder(e.x, e.y)
                if (child != null) {
                    listener.onLongClick(child, recyclerView.getChildAdapterPosition(child))
                }
            }
        })

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val child = rv.findChildViewUnder(e.x, e.y)
        if (child != null && gestureDetector.onTouchEvent(e)) {
            listener.onClick(child, rv.getChildAdapterPosition(child))
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
