/*
 * On each timer tick, switches to the UI thread and, once a first location exists, refreshes it
 * for a window from one hour ago to tomorrow.
 */
package com.sellarex.inseedms.activity

import java.util.TimerTask

class LocationRefreshTask(private val activity: RequestMapActivity) : TimerTask() {
    override fun run() {
        activity.runOnUiThread {
            if (activity.currentLocationAddedFirstTime) {
                //Updates current location second time onwards
                activity.updateCurrentLocationSecondTimeOnwards(
                    activity.getOneHourBefore(),
                    activity.getTomorrowDate()
                )
            }
        }
    }
}
