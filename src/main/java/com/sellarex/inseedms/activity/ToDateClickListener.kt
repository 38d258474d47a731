/*
 * Opens a date picker for the search's to-date, starting on the stored value or today if none is
 * set, then stores the chosen date on the activity and shows it in the to-date input.
 */
package com.sellarex.inseedms.activity

import android.app.DatePickerDialog
import android.view.View

import java.text.SimpleDateFormat
import java.util.Calendar

class ToDateClickListener(private val activity: MyTransportSearchActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val myCalendar = Calendar.getInstance()
        if(activity.selectedToDate.length > 0) {
            // Parsing throws if the stored text does not fit yyyy-MM-dd.
            var format = SimpleDateFormat("yyyy-MM-dd").parse(activity.selectedToDate)
            myCalendar.time = format
        }
        val date = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            activity.selectedToDate = "$year-${monthOfYear+1}-$dayOfMonth"
            activity.selectedToDate = activity.getCurrentDate(activity.selectedToDate)
            activity.etToDate!!.setText(activity.getCurrentDate(activity.selectedToDate))
        }
        DatePickerDialog(activity.context, date, myCalendar[Calendar.YEAR], myCalendar[Calendar.MONTH], myCalendar[Calendar.DAY_OF_MONTH]).show()
    }
}
