/*
 * Sends a new job transaction to the server and tells the user whether it was saved. The request
 * is built on an IO coroutine, then awaited on the main thread so the progress bar and toast can
 * be updated there. Every outcome (a success status, an error status or a thrown exception) hides
 * the progress bar.
 */
package com.sellarex.inseedms.activity

import android.view.View
import android.widget.Toast
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.model.JobTransaction
import com.sellarex.inseedms.database.remote_service.NetworkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * Returns the Job from launch, which is the only handle a caller has to join or cancel this
 * request.
 */
fun VehicleAssignmentCreateActivity.networkCallSaveJobTransaction(
    token: String,
    service: NetworkService,
    companyProfileSeq: Int,
    jobTransaction: JobTransaction
) =
    GlobalScope.launch(Dispatchers.IO) {
        // The authorization header is the bearer resource text, one space, then the token, so a
        // token "abc" becomes that text followed by " abc".
        val responseRequest =
            service.createJobTransactionAsync(
                companyProfileSeq,
                getString(R.string.content_type_json),
                getString(R.string.bearer) + " " + token,
                jobTransaction
            )

        // Awaiting inside the Main context makes both the response and any exception from the call
        // surface here, where views may be touched.
        withContext(Dispatchers.Main) {
            try {
                val response = responseRequest.await()
                if (response.isSuccessful) {
                    progressBar!!.visibility = View.INVISIBLE
                    // A success status with a null body still hides the progress bar but shows no
                    // toast.
                    if (response.body() != null) {
                        Toast.makeText(
                            context, getString(
                                R.string.successfully_saved
                            ),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    progressBar!!.visibility = View.INVISIBLE
                    Toast.makeText(
                        context,
                        getString(R.string.can_not_save),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: HttpException) {
                // HttpException is caught before the general Throwable, yet both give the same
                // message.
                progressBar!!.visibility = View.INVISIBLE
                Toast.makeText(
                    context,
                    getString(R.string.can_not_save),
                    Toast.LENGTH_SHORT
                ).show()
            } catch (t: Throwable) {
                progressBar!!.visibility = View.INVISIBLE
                Toast.makeText(
                    context,
                    getString(R.string.can_not_save),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
