/*
 * Fetches the AI result for a request id through the Api client and returns the server response
 * unchanged on success.
 */
package com.ai.dating.rizzgpt.keyboard

import android.util.Log

import com.ai.dating.rizzgpt.keyboard.bean.AiResponseBean
import com.ai.dating.rizzgpt.keyboard.bean.ResponseBaseBean
import com.ai.dating.rizzgpt.keyboard.http.Api
import com.ai.dating.rizzgpt.keyboard.http.ApiException
import com.ai.dating.rizzgpt.keyboard.http.ResponseCode

suspend fun aiResultCall(service: SdkKeyboardService, id: String): ResponseBaseBean<AiResponseBean> {
    try {
        val response = Api(service.applicationContext).get().getAiRes(id)
        if (response.code == ResponseCode.OUT_OF_QUOTA) {

        }
        return response
    } catch (ex: Throwable) {

        Log.e("apiCall", ex.localizedMessage ?: "")
        // Any thrown error becomes a ResponseBaseBean through ApiException.build, so callers get a
        // response instead of an exception.
        return ApiException.build(ex).toResponse()
    }
}
