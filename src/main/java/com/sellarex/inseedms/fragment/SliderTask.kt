/*
 * Each timer tick posts update to the handler, so it runs off the timer thread.
 */
package com.sellarex.inseedms.fragment

import android.os.Handler
import java.util.TimerTask

class SliderTask(private val handler: Handler, private val update: Runnable) : TimerTask() {
    override fun run() {
        handler.post(update)
    }
}
