/*
 * Fills the reason-for-change spinner of VehicleAssignmentCreateActivity with job transaction
 * reasons from the network service and keeps the activity's reason state in step with the spinner.
 * The request is awaited on the main thread, so the adapter and listener are set there. Reason
 * names and sequence numbers are held in two lists with matching positions, and picking a row
 * copies that reason into finalizedJobTransaction.
 */
package com.sellarex.inseedms.activity

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.remote_service.NetworkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun VehicleAssignmentCreateActivity.networkCallGetTransactionReason(token: String, service: NetworkService, companyProfileSeq: Int) {
    // The header value is the bearer string resource, one space, then the token.
    val bearerToken: String = getString(R.string.bearer) + " " + token
    val contentType = getString(R.string.content_type_json)
    val networkCall = service.getJobTransactionReasonAsync(companyProfileSeq, contentType, bearerToken)
    withContext(Dispatchers.Main) {
        try {
            val response = networkCall.await()
            if (response.isSuccessful) {
                response.body()?.let { list ->
                    val spinnerArray = ArrayList<String>()
                    // This list is rebuilt in the same order as spinnerArray, so a spinner
                    // position is also an index here.
                    reasonForChangeSeqList = ArrayList()
                    list.forEach {
                        // A reason with a null name or sequence throws here, and the catch below
                        // turns that into the toast.
                        spinnerArray.add(it.name!!)
                        reasonForChangeSeqList!!.add(it.jobTransactionReasonSeq!!)
                    }
                    val spinnerArrayAdapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, spinnerArray)
                    spnrReasonForChange.adapter = spinnerArrayAdapter

                    // On spinner item selection
                    spnrReasonForChange.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(parentView: AdapterView<*>, selectedItemView: View, position: Int, id: Long) {
                            selectedReasonForChangeSeq = reasonForChangeSeqList!![position]
                            // The full reason object is found by its sequence number, and the
                            // first match wins if sequences repeat.
                            this@networkCallGetTransactionReason.selectedJobTransactionReasonObj = list.find { it.jobTransactionReasonSeq == reasonForChangeSeqList!![position] }!!

                            finalizedJobTransaction!!.jobTransactionReason = this@networkCallGetTransactionReason.selectedJobTransactionReasonObj
                            finalizedJobTransaction!!.jobTransactionReasonSeq = reasonForChangeSeqList!![position]
                        }
                        override fun onNothingSelected(parentView: AdapterView<*>) {
                            // 0 marks that no reason is chosen.
                            selectedReasonForChangeSeq = 0
                        }
                    }

                    // Preselect the job's existing reason
                    if (jobIntent?.jobTransaction?.jobTransactionReason?.jobTransactionReasonSeq != null && reasonForChangeSeqList!!.size > 0) {
                        // The position is the index of the job's reason sequence, so with
                        // sequences [4, 7, 9] and a job reason of 7 the spinner shows position 1.
                        spnrReasonForChange.setSelection(reasonForChangeSeqList!!.indexOf(jobIntent?.jobTransaction?.jobTransactionReason?.jobTransactionReasonSeq!!))
                        // The job's own reason object is stored here, not the copy from the
                        // fetched list.
                        this@networkCallGetTransactionReason.selectedJobTransactionReasonObj = jobIntent?.jobTransaction?.jobTransactionReason!!
                        finalizedJobTransaction!!.jobTransactionReason = this@networkCallGetTransactionReason.selectedJobTransactionReasonObj
                        finalizedJobTransaction!!.jobTransactionReasonSeq = jobIntent?.jobTransaction?.jobTransactionReason?.jobTransactionReasonSeq!!
                    }
                }
            } else {
                Toast.makeText(context, "Reason for transaction not found", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Throwable) {
            // A thrown network or parsing error, or a null hit while this block runs, shows the
            // same message as a failed response.
            Toast.makeText(context, "Reason for transaction not found", Toast.LENGTH_SHORT).show()
        }
    }
}
