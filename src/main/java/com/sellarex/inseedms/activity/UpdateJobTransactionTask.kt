/*
 * Builds the same headers as the save task, calls updateJobTransactionAsync for the company
 * profile and transaction, and hands the Deferred to UpdateJobTransactionResponseHandler on the
 * main dispatcher.
 */
package com.sellarex.inseedms.activity

import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.model.JobTransaction
import com.sellarex.inseedms.database.remote_service.NetworkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateJobTransactionTask(
    private val activity:MyTransportCreateActivity,
    private val token:String,
    private val service:NetworkService,
    private val companyProfileSeq:Int,
    private val jobTransaction: JobTransaction
) {
    suspend operator fun invoke(){
        val authorization = activity.getString(R.string.bearer) +" " + token
        val cType = activity.getString(R.string.content_type_json)

        val deferred = service.updateJobTransactionAsync(companyProfileSeq,cType,authorization,jobTransaction)

        // The await happens inside this block, so invoke suspends until the update reply has been
        // handled on the main thread.
        withContext(Dispatchers.Main) {
            UpdateJobTransactionResponseHandler(activity,deferred).handle()
        }
    }
}
