/*
 * Wraps the list of reply results together with an Int status code.
 */
package com.ai.dating.rizzgpt.keyboard.bean

data class AiResponseBean(
    val results: List<AiDataResponseBean>,
    val status: Int
)
