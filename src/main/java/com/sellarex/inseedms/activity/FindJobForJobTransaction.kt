/*
 * Fetches a job and its job transaction for a company profile, then loads them into the
 * transport-create screen. The request starts on the calling dispatcher and is awaited on the main
 * thread. The result updates activity state that bindJobData and the reason spinner also use:
 * serverJobTransaction, finalizedJobTransaction and selectedJobTransactionReasonObj. Failures hide
 * the progress bar and show a short toast.
 */
package com.sellarex.inseedms.activity

import android.view.View
import android.widget.Toast
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.remote_service.NetworkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

suspend fun MyTransportCreateActivity.findJobForJobTransaction(
    accessToken: String, networkService: NetworkService,
    companyProfileSeq: Int, jobSeq: Int) {
    // The header value is the bearer string resource, one space, then the token.
    val authorization = getString(R.string.bearer) + " " + accessToken
    val contentType = getString(R.string.content_type_json)
    // The deferred is created before switching dispatchers, so only the await and the UI work run
    // on the main thread.
    val deferred = networkService.findJobForJobTransactionAsync(companyProfileSeq, contentType, authorization, companyProfileSeq, jobSeq)

    withContext(Dispatchers.Main) {
        try {
            val response = deferred.await()
            if (response.isSuccessful) {
                var job = response.body()
                if (job != null) {
                    progressBar!!.visibility = View.INVISIBLE
                    if (job.jobTransaction != null) {
                        serverJobTransaction = job.jobTransaction
                        // Only the audit fields are copied into the finalized transaction, and
                        // serverJobTransaction keeps the full server copy.
                        finalizedJobTransaction!!.lastModifiedBy = job.jobTransaction!!.lastModifiedBy
                        finalizedJobTransaction!!.lastModifiedDate = job.jobTransaction!!.lastModifiedDate
                        finalizedJobTransaction!!.createdBy = job.jobTransaction!!.createdBy
                        finalizedJobTransaction!!.createdDate = job.jobTransaction!!.createdDate
                    }
                    bindJobData(job)
                    if ( job.jobTransaction?.jobTransactionReason?.jobTransactionReasonSeq != null) {
                        // An empty reason list skips this step, so the spinner and the finalized
                        // reason stay as they were.
                        if (reasonForChangeSeqList!!.size > 0) {
                            // The spinner position is the seq's index in reasonForChangeSeqList.
                            // For example, seq 7 in [3, 7] selects position 1.
                            val selectPos =  reasonForChangeSeqList!!.indexOf(job.jobTransaction?.jobTransactionReason?.jobTransactionReasonSeq!!)
                            spnrReasonForChange.setSelection(selectPos)
                            selectedJobTransactionReasonObj =  job.jobTransaction?.jobTransactionReason!!
                            finalizedJobTransaction!!.jobTransactionReason = selectedJobTransactionReasonObj
                        }
                    }
                }
            } else {
                // display error
                progressBar!!.visibility = View.INVISIBLE
                Toast.makeText(context, getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }
        } catch (e: HttpException) {
            progressBar!!.visibility = View.INVISIBLE
            Toast.makeText(context, "No job records found", Toast.LENGTH_SHORT).show();
        } catch (e: Throwable) {
            progressBar!!.visibility = View.INVISIBLE
            Toast.makeText(context, "No job records found", Toast.LENGTH_SHORT).show();
        }
    }
}
