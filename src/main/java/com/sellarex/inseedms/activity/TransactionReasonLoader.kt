/*
 * Fetches the job transaction reasons for a company profile and fills the activity's reason
 * spinner with them. The request is started with an authorization header, then awaited on the main
 * thread. There the reason names feed the adapter, and a parallel list keeps each reason's
 * sequence number at the same index. Picking an item copies the matching reason into
 * finalizedJobTransaction, and a reason already carried by jobIntent is preselected. A failed
 * response or any exception shows the same short toast.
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
import retrofit2.HttpException

suspend fun MyTransportCreateActivity.loadTransactionReasons(
    token: String,
    service: NetworkService,
    companyProfileSeq: Int
) {

    // The header value is the bearer string resource, a space, then the token.
    val auth = "${getString(R.string.bearer)} $token"
    val contentType = getString(R.string.content_type_json)
    // Only the deferred is created here; awaiting happens inside the try below, so request errors
    // reach the catch blocks.
    val reasonDeferred = service.getJobTransactionReasonAsync(companyProfileSeq, contentType, auth)

    withContext(Dispatchers.Main) {
        try {
            val reasonResponse = reasonDeferred.await()

            if (reasonResponse.isSuccessful) {
                // A successful response with a null body returns quietly, with no toast and no
                // adapter change.
                val list = reasonResponse.body() ?: return@withContext
                val reasonForChangeNameList = ArrayList<String>()
                // Recreated on each load so its indexes line up with the new name list.
                reasonForChangeSeqList = ArrayList()

                list.forEach { jobTransactionReason ->
                    val name = jobTransactionReason.name!!
                    reasonForChangeNameList.add(name)
                    reasonForChangeSeqList!!.add(jobTransactionReason.jobTransactionReasonSeq!!)
                }

                spnrReasonForChange.adapter =
                    ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, reasonForChangeNameList)
                spnrReasonForChange.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
                        // Both lists share spinner positions, so position 2 picks the third
                        // reason's sequence number.
                        selectedReasonForChangeSeq = reasonForChangeSeqList!![position]
                        val jobTransactionReason = list.firstOrNull { it.jobTransactionReasonSeq == reasonForChangeSeqList!![position] }
                        selectedJobTransactionReasonObj = jobTransactionReason!!
                        finalizedJobTransaction!!.jobTransactionReason = selectedJobTransactionReasonObj
                        finalizedJobTransaction!!.jobTransactionReasonSeq = reasonForChangeSeqList!![position]
                    }

                    override fun onNothingSelected(adapterView: AdapterView<*>) {
                        // Zero stands for no reason chosen.
                        selectedReasonForChangeSeq = 0
                    }
                }

                val selectedSeq: Int? = jobIntent?.jobTransaction?.jobTransactionReason?.jobTransactionReasonSeq
                // Preselection runs only when the incoming transaction has a reason and the loaded
                // list is not empty.
                if (selectedSeq != null && reasonForChangeSeqList!!.size > 0) {
                    val index = reasonForChangeSeqList!!.indexOf(jobIntent?.jobTransaction?.jobTransactionReason?.jobTransactionReasonSeq!!)
                    spnrReasonForChange.setSelection(index)
                    selectedJobTransactionReasonObj = jobIntent?.jobTransaction?.jobTransactionReason!!
                    finalizedJobTransaction!!.jobTransactionReason = selectedJobTransactionReasonObj
                    finalizedJobTransaction!!.jobTransactionReasonSeq = jobIntent?.jobTransaction?.jobTransactionReason?.jobTransactionReasonSeq!!
                }

            } else Toast.makeText(context,"Reason for transaction not found", Toast.LENGTH_SHORT) .show()

        } catch (e: HttpException) {
            Toast.makeText(context,"Reason for transaction not found", Toast.LENGTH_SHORT) .show()
        }
        catch (e: Throwable) {
            // Any other failure inside this block, including a failed non-null assertion while
            // building the lists, ends in the same toast.
            Toast.makeText(context,"Reason for transaction not found", Toast.LENGTH_SHORT) .show()
        }
    }
}
