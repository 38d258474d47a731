/*
 * Opens a date picker set to the activity's selectedToDate, or to today if none is set. On a pick
 * it writes the new date back to selectedToDate and to etToDate.
 */
package com.sellarex.inseedms.activity

import android.app.DatePickerDialog
import android.view.View
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

public class VehicleAssignmentToDateClickListener (private val activity: VehicleAssignmentSearchActivity) : View.OnClickListener {
    override fun onClick(view: View?) {

        val newCalendar = Calendar.getInstance()

        // An empty string means no date has been chosen yet, so the calendar stays at the current
        // date.
        if (activity.selectedToDate.isNotEmpty()) {
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            // The stored text must match yyyy-MM-dd, or parse throws.
            val result: Date = sdf.parse(activity.selectedToDate)
            newCalendar.time = result
        }

        val year = newCalendar.get(Calendar.YEAR)
        // Calendar months start at 0, as the picker's do, so the value is passed on unchanged.
        val month = newCalendar.get(Calendar.MONTH)
        val day = newCalendar.get(Calendar.DAY_OF_MONTH)

        val dateDialog = DatePickerDialog(
            activity.context,
            { _, year, month, dayOfMonth ->
                activity.selectedToDate = "$year-${month + 1}-$dayOfMonth"
                // Month index 2 and day 5 give "-3-5" above. That unpadded text then goes through
                // getCurrentDate.
                activity.selectedToDate =
                    activity.getCurrentDate(activity.selectedToDate)
                // The field shows getCurrentDate applied a second time, to the already converted
                // value.
                activity.etToDate!!.setText(
                    activity.getCurrentDate(
                        activity.selectedToDate
                    )
                )
            },
            year,
            month,
            day
        )

        dateDialog.show()
    }
}
