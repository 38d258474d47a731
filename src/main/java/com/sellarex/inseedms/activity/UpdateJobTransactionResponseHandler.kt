/*
 * Awaits a pending job-transaction update and reports the result the same way the save handler
 * does, using the update messages instead. A 2xx reply with a body shows the updated toast. A 2xx
 * reply without a body only hides the progress bar. A non-2xx status or any exception from the
 * await goes through the shared failure path.
 */
package com.sellarex.inseedms.activity

import android.view.View
import android.widget.Toast
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.model.JobTransaction
import kotlinx.coroutines.Deferred
import retrofit2.HttpException
import retrofit2.Response

class UpdateJobTransactionResponseHandler(
    private val activity:MyTransportCreateActivity,
    private val request: Deferred<Response<JobTransaction>>
) {

    suspend fun handle(){
        try {
            val response  = request.await()
            if (response.isSuccessful){
                activity.progressBar!!.visibility = View.INVISIBLE
                val jobRes = response.body()
                if (jobRes != null){
                    Toast.makeText(activity.context,activity.getString(R.string.successfully_updated),Toast.LENGTH_SHORT).show()
                }
            }else{
                showCanNotUpdate()
            }
        }catch (ex: HttpException){
            showCanNotUpdate()
        }catch (t:Throwable){
            showCanNotUpdate()
        }
    }

    /**
     * Both the error-status branch and the two catch blocks use this path, so the bar is hidden
     * and the cannot-update message is shown whichever way the update failed.
     */
    private fun showCanNotUpdate() {
        activity.progressBar!!.visibility = View.INVISIBLE
        Toast.makeText(activity.context,activity.getString(R.string.can_not_update),Toast.LENGTH_SHORT).show()
    }

}
