/*
 * Passes a poll's results to the success callback, turning missing data or results into an empty
 * list.
 */
package com.ai.dating.rizzgpt.keyboard

import com.ai.dating.rizzgpt.keyboard.bean.AiDataResponseBean
import com.ai.dating.rizzgpt.keyboard.bean.AiResponseBean
import com.ai.dating.rizzgpt.keyboard.bean.ResponseBaseBean

fun pollSuccessAction(
    handleSuccess: (requestId: String, resList: List<AiDataResponseBean>) -> Unit,
    id: String,
    res: ResponseBaseBean<AiResponseBean>
) {
    handleSuccess.invoke(id, res.data?.results.orEmpty())
}
