/*
 * Opens a date picker for the search's from-date, starting on the stored value or today, and
 * writes the picked date back to the activity field and the from-date input.
 */
package com.sellarex.inseedms.activity

import android.app.DatePickerDialog
import android.view.View

import java.text.SimpleDateFormat
import java.util.Calendar

class FromDateClickListener(private val activity: MyTransportSearchActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val myCalendar = Calendar.getInstance()
        if(activity.selectedFromDate.length > 0) {
            // The stored value must parse as yyyy-MM-dd, or parse throws.
            var date = SimpleDateFormat("yyyy-MM-dd").parse(activity.selectedFromDate)
            myCalendar.time = date
        }
        DatePickerDialog(activity.context, DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            activity.selectedFromDate = "$year-${monthOfYear+1}-$dayOfMonth"
            activity.selectedFromDate = activity.getCurrentDate(activity.selectedFromDate)
            activity.etFromDate!!.setText(activity.getCurrentDate(activity.selectedFromDate))
        }, myCalendar[Calendar.YEAR], myCalendar[Calendar.MONTH], myCalendar[Calendar.DAY_OF_MONTH]).show()
    }
}
