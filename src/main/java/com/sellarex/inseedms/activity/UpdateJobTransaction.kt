/*
 * Sends changes to an existing job transaction to the server and tells the user whether the update
 * succeeded. The call is prepared on an IO coroutine and its result is awaited on the main thread,
 * because only there can the progress bar and toast be changed. Each path, whether a success
 * status, an error status or an exception, hides the progress bar before any message appears.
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
 * The Job that launch returns is handed back, so a caller can wait for or cancel the update.
 */
fun VehicleAssignmentCreateActivity.networkCallUpdateJobTransaction(
    token: String,
    service: NetworkService,
    companyProfileSeq: Int,
    jobTransaction: JobTransaction
) =
    GlobalScope.launch(Dispatchers.IO) {
        // Content type and authorization come from string resources; the token is joined to the
        // bearer text with a single space.
        val responseRequest =
            service.updateJobTransactionAsync(
                companyProfileSeq,
                getString(R.string.content_type_json),
                getString(R.string.bearer) + " " + token,
                jobTransaction
            )

        // Exceptions raised by await are thrown here on the main thread, so the catch blocks below
        // can safely update views.
        withContext(Dispatchers.Main) {
            try {
                val response = responseRequest.await()
                if (response.isSuccessful) {
                    progressBar!!.visibility = View.INVISIBLE
                    // When the body is null despite a success status, the user sees no
                    // confirmation toast.
                    if (response.body() != null) {
                        Toast.makeText(
                            context, getString(
                                R.string.successfully_updated
                            ),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    progressBar!!.visibility = View.INVISIBLE
                    Toast.makeText(
                        context,
                        getString(R.string.can_not_update),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: HttpException) {
                // An HTTP error and any other Throwable are handled alike, with the same failure
                // message.
                progressBar!!.visibility = View.INVISIBLE
                Toast.makeText(
                    context,
                    getString(R.string.can_not_update),
                    Toast.LENGTH_SHORT
                ).show()
            } catch (t: Throwable) {
                progressBar!!.visibility = View.INVISIBLE
                Toast.makeText(
                    context,
                    getString(R.string.can_not_update),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
