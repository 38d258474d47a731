/*
 * Checks the from and to dates chosen on MyTransportSearchActivity and, if the range is valid,
 * builds a JobStatusVo search filter and opens MyTransportListActivity with it. The click reads
 * state kept as fields on the activity: the dates, the customer and stakeholder lists, and the
 * vehicle, transporter and driver selections. It also fetches the stored user tokens through the
 * activity's view model. Each optional filter is set only when a selection exists and its input
 * field is not empty.
 */
package com.sellarex.inseedms.activity

import android.content.Intent
import android.view.View
import android.widget.Toast

import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.model.JobStatusVo
import com.sellarex.inseedms.database.model.UserToken

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.runBlocking

class DateSearchClickListener(private val activity: MyTransportSearchActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Both selected dates must be yyyy-MM-dd strings; a string that does not parse makes parse
        // throw ParseException.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        if (activity.selectedToDate.isNotEmpty() && activity.selectedFromDate.isNotEmpty()) {
            // A range whose end equals its start is accepted, because before is strict.
            if (dateFormat.parse(activity.selectedToDate)
                    .before(dateFormat.parse(activity.selectedFromDate))
            ) {
                activity.textInputToDate!!.error =
                    "To Date should be at least a day after From Date!"
                activity.textInputFromDate!!.error =
                    "From Date should be at least a day before To Date!"
            } else {
                activity.textInputToDate!!.isErrorEnabled = false
                activity.textInputFromDate!!.isErrorEnabled = false
                // runBlocking makes the click handler wait on the UI thread until the suspending
                // getTokens call finishes.
                runBlocking {
                    val token: List<UserToken> =
                        activity.myTransportSearchViewModel!!.getTokens()
                    val jobStatusVo = JobStatusVo()
                    // A non-blank request id is sent upper-cased in the default locale; a blank
                    // one leaves bookingNo unset.
                    if (activity.etRequestId!!.text.toString().isNotBlank()) jobStatusVo.bookingNo =
                        activity.etRequestId!!.text.toString().uppercase(Locale.getDefault())
                    jobStatusVo.dateType = activity.dateTypeSeq
                    // The company comes from the first stored token, so an empty token list throws
                    // IndexOutOfBoundsException here.
                    jobStatusVo.companyProfileSeq = token[0].companyProfileSeq
                    // A null or empty customer list leaves requestCustomerSeqs unset, so customers
                    // are not filtered.
                    if (activity.selectedCustomerSeqList != null && !activity.selectedCustomerSeqList!!.isEmpty()) {
                        jobStatusVo.requestCustomerSeqs = activity.selectedCustomerSeqList
                    }
                    if (activity.selectedStakeholderSeqList != null && !activity.selectedStakeholderSeqList!!.isEmpty()) {
                        jobStatusVo.shipperSeqs = activity.selectedStakeholderSeqList
                    }
                    jobStatusVo.startDate = activity.selectedFromDate
                    jobStatusVo.endDate = activity.selectedToDate
                    // Vehicle, transporter and driver are applied only while their autocomplete
                    // field still shows text, so clearing a field drops its earlier selection.
                    if (activity.selectedVehicleObj != null && activity.selectedVehicleObj!!.vehicleNo != null && activity.selectedVehicleObj!!.vehicleNo.toString().isNotEmpty()) {
                        if (activity.autoCompleteTextViewVehicle!!.text.isNotEmpty()) jobStatusVo.vehicleNo =
                            activity.selectedVehicleObj!!.vehicleNo
                    }
                    // A transporter seq of zero or less counts as no transporter chosen.
                    if (activity.selectedTransporterSeq > 0) {
                        if (activity.autoCompleteTextViewTransporter!!.text.isNotEmpty()) jobStatusVo.transporterSeq =
                            activity.selectedTransporterSeq
                    }
                    if (activity.selectedDriverObj != null && activity.selectedDriverObj!!.employeeSeq != null && activity.selectedDriverObj!!.employeeSeq!! > 0) {
                        if (activity.autoCompleteTextViewDriver!!.text.isNotEmpty()) jobStatusVo.driverSeq =
                            activity.selectedDriverObj!!.employeeSeq
                    }
                    val intent =
                        Intent(activity.context, MyTransportListActivity::class.java)
                    // The filter is attached under the key from the job_status_vo string resource,
                    // and putExtra requires it to be Serializable or Parcelable.
                    intent.putExtra(activity.getString(R.string.job_status_vo), jobStatusVo)
                    activity.context.startActivity(intent)
                }
            }
        } else {
            // Reached when either date is still empty; no search is started.
            Toast.makeText(activity.context, "Please select date", Toast.LENGTH_SHORT).show()
        }
    }
}
