/*
 * Requests ice-breaker replies for one chosen title, sending its key and value with the service's
 * current ice template ids and gender. Any throwable is logged under the same tag as the copy call
 * and becomes an error response.
 */
package com.ai.dating.rizzgpt.keyboard

import android.util.Log

import com.ai.dating.rizzgpt.keyboard.bean.IceTitleBean
import com.ai.dating.rizzgpt.keyboard.bean.QueryResponseBean
import com.ai.dating.rizzgpt.keyboard.bean.ResponseBaseBean
import com.ai.dating.rizzgpt.keyboard.bean.body.IceBreakerBody
import com.ai.dating.rizzgpt.keyboard.bean.body.KeyValueBody
import com.ai.dating.rizzgpt.keyboard.http.Api
import com.ai.dating.rizzgpt.keyboard.http.ApiException

/**
 * 获取回复的结果
 */
suspend fun iceBreakerCall(
    service: SdkKeyboardService,
    iceTitle: IceTitleBean
): ResponseBaseBean<QueryResponseBean> {
    return try {
        Api(service.applicationContext).get().getIceBreaker(
            IceBreakerBody(
                KeyValueBody(iceTitle.key, iceTitle.value),
                service.curIceTemplateIds,
                service.curGender
            )
        )
    } catch (te: Throwable) {
        Log.e("apiCall", te.localizedMessage ?: "")
        // The type argument is inferred from the declared return type.
        ApiException.build(te).toResponse()
    }
}
