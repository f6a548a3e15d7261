package com.ai.dating.rizzgpt.keyboard.http

import android.util.Log
import com.ai.dating.rizzgpt.keyboard.bean.ResponseBaseBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs call on the IO dispatcher. Anything it throws comes back as a response with a negative
 * client code instead of propagating.
 */
internal suspend inline fun <T> apiCall(crossinline call:
                                        suspend CoroutineScope.() -> ResponseBaseBean<T>): ResponseBaseBean<T> {
    return withContext(Dispatchers.IO) {
        try {
            call().also { when (it.code) {
                ResponseCode.OUT_OF_QUOTA -> {

                }
                else -> {}
            } }
        } catch (e: Throwable) {
            Log.e("apiCall", e.localizedMessage ?: "")
            ApiException.build(e).toResponse()
        }
    }
}
