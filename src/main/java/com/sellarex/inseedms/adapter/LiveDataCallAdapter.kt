/*
 * Turns a Retrofit Call into LiveData that emits one ApiResponse, built from either the HTTP
 * response or the failure. The request is sent only when the LiveData first gains an active
 * observer. Later reactivations get the stored value and do not send it again. Results go out
 * through postValue, which can be called from any thread.
 */
package com.sellarex.inseedms.adapter

import androidx.lifecycle.LiveData
import com.sellarex.inseedms.database.ApiResponse
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response

class LiveDataCallAdapter<R>(private val responseType: Type) :
    CallAdapter<R, LiveData<ApiResponse<R>>> {
    override fun responseType(): Type = responseType

    override fun adapt(call: Call<R>): LiveData<ApiResponse<R>> {
        return object : LiveData<ApiResponse<R>>() {
            /**
             * compareAndSet flips this once, so the Call is never enqueued a second time. A
             * Retrofit Call can be executed only once.
             */
            private var started = AtomicBoolean(false)

            override fun onActive() {
                super.onActive()
                // Enqueue the call only on the first activation
                if (started.compareAndSet(false, true)) {
                    call.enqueue(object : Callback<R> {
                        override fun onResponse(call: Call<R>, response: Response<R>) {
                            postValue(ApiResponse.create(response))
                        }

                        override fun onFailure(call: Call<R>, throwable: Throwable) {
                            postValue(ApiResponse.create(throwable))
                        }
                    })
                }
            }
        }
    }
}
