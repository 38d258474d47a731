/*
 * Awaits a deferred Retrofit response for the job confirmation call and turns it into feedback for
 * the user. A 200 or 201 shows a success toast, sets the activity's isSuccessful and finishes the
 * activity. Error responses and thrown exceptions show a retry toast. handle is a suspend
 * function, so it must be called from a coroutine.
 */
package com.sellarex.inseedms.activity

import android.widget.Toast
import com.sellarex.inseedms.R
import kotlinx.coroutines.Deferred
import retrofit2.HttpException
import retrofit2.Response

class NetworkCallConfirmHandler(private val activity: JobConfirmationActivity, private val request: Deferred<Response<*>>) {

    suspend fun handle() {
        try {
            val response = request.await()
            if (response.isSuccessful) {
                responseOk(response)
            } else {
                responseError(response)
            }
        } catch (ex: HttpException) {
            Toast.makeText(activity.context, activity.context.getString(R.string.please_try_again), Toast.LENGTH_SHORT).show()
        } catch (ex: Throwable) {
            Toast.makeText(activity.context, activity.context.getString(R.string.please_try_again), Toast.LENGTH_SHORT).show()
        }
    }

    private fun responseOk(response: Response<*>) {
        // isSuccessful is true for every 2xx code, but only 200 and 201 are acted on. A 204, for
        // example, shows nothing and leaves the activity open.
        when (response.code()) {
            200 -> {
                Toast.makeText(activity.context, activity.context.getString(R.string.success), Toast.LENGTH_SHORT).show()
                activity.isSuccessful = true
                activity.finish()
            }
            201 -> {
                Toast.makeText(activity.context, activity.context.getString(R.string.success), Toast.LENGTH_SHORT).show()
                activity.isSuccessful = true
                activity.finish()
            }
        }
    }

    /**
     * The response code and body are ignored, so every non-2xx result gets the same retry message.
     */
    private fun responseError(response: Response<*>) {
        Toast.makeText(activity.context, activity.context.getString(R.string.please_try_again), Toast.LENGTH_SHORT).show()
    }
}
