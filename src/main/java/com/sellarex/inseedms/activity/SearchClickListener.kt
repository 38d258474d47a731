/*
 * Checks the chosen date range. When the range is valid, it copies the activity's search fields
 * into a JobTransactionVo and opens VehicleAssignmentActivity with that object as an intent extra.
 * If either date is missing, a toast appears. If the To date is earlier than the From date, both
 * date inputs show errors instead. The company sequence comes from the first stored token, read
 * inside a blocking coroutine.
 */
package com.sellarex.inseedms.activity

import android.content.Intent
import android.view.View
import android.widget.Toast
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.model.JobTransactionVo
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.runBlocking

public class SearchClickListener (private val activity : VehicleAssignmentSearchActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        var selectedFromDate = activity.selectedFromDate
        var selectedToDate = activity.selectedToDate

        // Both dates must be non-empty before any parsing happens.
        if (activity.selectedToDate.isNotEmpty() && activity.selectedFromDate.isNotEmpty()) {
            // Both strings must match yyyy-MM-dd, or parse throws ParseException. before() is
            // strict, so equal From and To dates pass.
            if (sdf.parse(selectedToDate).before(sdf.parse(selectedFromDate))) {
                activity.textInputToDate!!.error =
                    "To Date should be at least a day after From Date!"
                activity.textInputFromDate!!.error =
                    "From Date should be at least a day before To Date!"
            } else {
                // Turning error display off clears messages left from an earlier rejected range.
                activity.textInputToDate!!.isErrorEnabled = false
                activity.textInputFromDate!!.isErrorEnabled = false

                runBlocking {
                    val accessTokens =
                        activity.vehicleAssignmentSearchViewModel.getTokens()

                    val jobTransactionVo = JobTransactionVo()
                    // The booking number is uppercased with the device locale. The vehicle and job
                    // numbers below are sent as typed.
                    jobTransactionVo.bookingNo =
                        activity.etRequestId!!.text.toString().uppercase(Locale.getDefault())

                    
                    jobTransactionVo.dateType = activity.dateTypeSeq
                    jobTransactionVo.companyProfileSeq =
                        accessTokens[0].companyProfileSeq
                    jobTransactionVo.requestCustomerSeqs =
                        activity.selectedCustomerSeqList
                    jobTransactionVo.shipperSeqs = activity.selectedStakeholderSeqList
                    // The raw date strings are sent, not the parsed Date values.
                    jobTransactionVo.startDate = selectedFromDate
                    jobTransactionVo.endDate = selectedToDate

                    jobTransactionVo.vehicleNo = activity.etVehicleNo!!.text.toString()
                    jobTransactionVo.jobNumber = activity.etJobNo!!.text.toString()

                    jobTransactionVo.rateTypeSeq = activity.selectedRateTypeSeq

                    val intent = Intent(activity.context, VehicleAssignmentActivity::class.java)
                    intent.putExtra(
                        activity.getString(R.string.job_transaction_vo),
                        jobTransactionVo
                    )
                    activity.context.startActivity(intent)
                }
            }
        } else {
            Toast.makeText(activity.context, "Please select date", Toast.LENGTH_SHORT).show()
        }
    }
}
