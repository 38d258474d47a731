/*
 * Waits for the deferred request and prints the stack trace of any failure, so no exception
 * reaches the caller.
 */
package com.sellarex.inseedms.fragment

import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import retrofit2.HttpException

internal suspend fun awaitFcmRegistrationKey(request: Deferred<ResponseBody>) {
    try {
        request.await()
    } catch (e: HttpException) {
        e.printStackTrace()
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}
