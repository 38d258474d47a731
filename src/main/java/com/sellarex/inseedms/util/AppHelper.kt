/*
 * Stateless helpers shared by the screens: a connectivity check, timestamp reformatting, a date
 * offset from now, hiding the soft keyboard and reading the device's Android ID.
 */
package com.sellarex.inseedms.util

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.provider.Settings
import android.view.View
import android.view.inputmethod.InputMethodManager

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object AppHelper {

    /**
     * A null context, a missing service and no active network all give false.
     */
    fun isInternetAvailable(context: Context?): Boolean {
        val connectivityManager =
            context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return connectivityManager?.activeNetworkInfo?.isConnected == true
    }

    /**
     * Turns a backend timestamp such as 2020-05-04T10:15:00.000+0530 into 2020-05-04 10:15.
     * Any other shape throws ParseException.
     */
    fun formatDate(date: String): String {
        // Z accepts an offset such as +0530. The output uses the device's default time zone, so
        // 10:15 at +0530 prints as 04:45 on a device set to UTC.
        val parsed = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH).parse(date)
        return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(parsed!!)
    }

    /**
     * Now plus the given number of days (minus for days before).
     */
    fun getDateTimeSumOrAdd(days: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, days)
        return calendar.time
    }

    fun hideKeyboard(activity: Activity, view: View) {
        val inputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun getAndroidId(context: Context?): String? {
        return context?.let { Settings.Secure.getString(it.contentResolver, Settings.Secure.ANDROID_ID) }
    }
}
