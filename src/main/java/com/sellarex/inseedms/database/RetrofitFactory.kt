package com.sellarex.inseedms.database

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.sellarex.inseedms.database.remote_service.NetworkService
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the backend service. The base address is the one setting, System property backend.url,
 * read on every call so tests can point the app at their own server.
 */
object RetrofitFactory {
    private const val DEFAULT_BACKEND_URL = "http://127.0.0.1:8080/"

    private val client = OkHttpClient()

    fun backendUrl(): String = System.getProperty("backend.url", DEFAULT_BACKEND_URL)

    fun makeRetrofitService(): NetworkService {
        return Retrofit.Builder()
            .baseUrl(backendUrl())
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .build()
            .create(NetworkService::class.java)
    }
}
