/*
 * Runs remote calls on the IO dispatcher and turns any thrown error into a failed
 * ResponseBaseBean, so callers check isSuccess instead of catching exceptions. Api builds the IApi
 * proxy whose client adds the stored auth token to each request.
 */
package com.ai.dating.rizzgpt.keyboard.http

import android.content.Context
import android.util.Log
import com.ai.dating.rizzgpt.keyboard.bean.ResponseBaseBean
import com.ai.dating.rizzgpt.util.AppFlutterSPUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal suspend inline fun <T> apiCall(crossinline call:
                                        suspend CoroutineScope.() -> ResponseBaseBean<T>): ResponseBaseBean<T> {
    // Switching to Dispatchers.IO lets callers start this from the main thread.
    return withContext(Dispatchers.IO) {
        try {
            call().also { when (it.code) {
                ResponseCode.OUT_OF_QUOTA -> {

                }
                else -> {}
            } }
        } catch (e: Throwable) {
            Log.e("apiCall", e.localizedMessage ?: "")
            // The error becomes a negative client-side code, so a failed call still returns a
            // bean, with null data, instead of throwing.
            ApiException.build(e).toResponse()
        }
    }
}

/**
 * Builds the IApi proxy: Retrofit with Gson on HttpConfig.BASE_URL. The system property
 * "rizzgpt.api.baseUrl" points it at another server; without it the given address stays. Each
 * request carries the Flutter session's auth token under HttpConfig.AUTH_TOKEN_KEY.
 */
class Api(context: Context) {
    private val spUtil = AppFlutterSPUtil(context.applicationContext)

    fun get(): IApi {
        val baseUrl = System.getProperty("rizzgpt.api.baseUrl") ?: HttpConfig.BASE_URL
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val token = spUtil.getSession()?.authToken
            val request = chain.request().newBuilder()
            // With no stored session, the request goes out without the auth header.
            if (token != null) request.header(HttpConfig.AUTH_TOKEN_KEY, token)
            chain.proceed(request.build())
        }.build()
        return Retrofit.Builder().baseUrl(baseUrl).client(client)
            .addConverterFactory(GsonConverterFactory.create()).build()
            .create(IApi::class.java)
    }
}
