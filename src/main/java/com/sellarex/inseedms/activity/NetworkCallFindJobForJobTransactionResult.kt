/*
 * Awaits a pending Job request for the vehicle assignment screen and copies the returned job
 * transaction's audit fields and reason into the activity's state. On a successful response with a
 * body it hides the progress bar, stores the server transaction, binds the job to the views and
 * preselects the matching reason in the spinner. An unsuccessful response, or any error thrown
 * while awaiting or applying the result, hides the progress bar and shows a short toast instead.
 */
package com.sellarex.inseedms.activity

import android.view.View
import android.widget.Toast

import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.model.Job

import kotlinx.coroutines.Deferred

import retrofit2.Response

internal suspend fun VehicleAssignmentCreateActivity.networkCallFindJobForJobTransactionResult(request: Deferred<Response<Job>>) {
    try {
        val response: Response<Job> = request.await()
        if (response.isSuccessful) {
            val server: Job? = response.body()
            server?.let { job ->
                progressBar!!.visibility = View.INVISIBLE
                // Only the created and last-modified fields are copied, so the rest of
                // finalizedJobTransaction keeps its local values; finalizedJobTransaction must
                // already be set, or the non-null assertion throws into the catch below.
                if (job.jobTransaction != null) {
                    serverJobTransaction = job.jobTransaction
                    finalizedJobTransaction!!.lastModifiedBy = job.jobTransaction!!.lastModifiedBy
                    finalizedJobTransaction!!.lastModifiedDate = job.jobTransaction!!.lastModifiedDate
                    finalizedJobTransaction!!.createdBy = job.jobTransaction!!.createdBy
                    finalizedJobTransaction!!.createdDate = job.jobTransaction!!.createdDate
                }

                bindJobData(job = job)
                job.jobTransaction?.jobTransactionReason?.jobTransactionReasonSeq?.let {

                    // The reason is preselected only after the reason list has loaded. The spinner
                    // position is the index of the job's reason seq in reasonForChangeSeqList, so
                    // seq 7 in [3, 7, 9] selects position 1.
                    if (reasonForChangeSeqList!!.size > 0) {
                        var positionOfReasonForChange: Int =
                            reasonForChangeSeqList!!.indexOf(job.jobTransaction?.jobTransactionReason?.jobTransactionReasonSeq!!)
                        spnrReasonForChange.setSelection(positionOfReasonForChange)
                        selectedJobTransactionReasonObj = job.jobTransaction!!.jobTransactionReason!!
                        finalizedJobTransaction!!.jobTransactionReason = selectedJobTransactionReasonObj
                    }
                }

            }
        } else {
            progressBar!!.visibility = View.INVISIBLE
            Toast.makeText(context, getString(R.string.please_try_again), Toast.LENGTH_SHORT).show()
        }

    } catch (e: Throwable) {
        progressBar!!.visibility = View.INVISIBLE
        Toast.makeText(context, "No job records found", Toast.LENGTH_SHORT).show()
    }
}
