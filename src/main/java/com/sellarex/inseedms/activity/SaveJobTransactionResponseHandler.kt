/*
 * Awaits a pending job-transaction save and reports the result through the activity's progress bar
 * and a toast. Every path hides the progress bar. A 2xx reply with a body shows the saved message,
 * and a non-2xx status or any exception thrown by the await shows the cannot-save message. The
 * activity's progressBar must be non-null.
 */
package com.sellarex.inseedms.activity

import android.view.View
import android.widget.Toast
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.model.JobTransaction
import kotlinx.coroutines.Deferred
import retrofit2.HttpException
import retrofit2.Response

class SaveJobTransactionResponseHandler(
    private val activity:MyTransportCreateActivity,
    private val request:Deferred<Response<JobTransaction>>
) {
    suspend fun handle(){
        try {
            val response  = request.await()
            if (response.isSuccessful){
                activity.progressBar!!.visibility = View.INVISIBLE
                val jobRes = response.body()
                // A 2xx reply with no body, such as a 204, ends silently: the bar is hidden but no
                // toast appears.
                if (jobRes != null){
                    Toast.makeText(activity.context,activity.getString(R.string.successfully_saved),Toast.LENGTH_SHORT).show()
                }
            }else{
                showCanNotSave()
            }
        }catch (ex:HttpException){
            showCanNotSave()
        }catch (t:Throwable){
            showCanNotSave()
        }
    }

    private fun showCanNotSave() {
        activity.progressBar!!.visibility = View.INVISIBLE
        Toast.makeText(activity.context,activity.getString(R.string.can_not_save),Toast.LENGTH_SHORT).show()
    }
}
