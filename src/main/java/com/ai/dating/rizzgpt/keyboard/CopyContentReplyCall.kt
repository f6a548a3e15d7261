/*
 * Requests a reply for the copied text using the service's current copy template ids and gender.
 * Any throwable is logged and turned into an error response of the same type.
 */
package com.ai.dating.rizzgpt.keyboard

import android.util.Log

import com.ai.dating.rizzgpt.keyboard.bean.QueryResponseBean
import com.ai.dating.rizzgpt.keyboard.bean.ResponseBaseBean
import com.ai.dating.rizzgpt.keyboard.bean.body.QuickReplyBody
import com.ai.dating.rizzgpt.keyboard.http.Api
import com.ai.dating.rizzgpt.keyboard.http.ApiException

/**
 * 获取回复复制的结果
 */
suspend fun copyContentReplyCall(service: SdkKeyboardService): ResponseBaseBean<QueryResponseBean> {
    return try {
        // A null curShowCopyContent goes out as an empty string.
        Api(service.applicationContext).get().getCopyContentReply(
            QuickReplyBody(
                service.curCopyTemplateIds,
                service.curGender,
                service.curShowCopyContent ?: ""
            )
        )
    } catch (te: Throwable) {
        Log.e("apiCall", te.localizedMessage ?: "")
        ApiException.build(te).toResponse<QueryResponseBean>()
    }
}
