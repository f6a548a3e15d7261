/*
 * One generated reply entry; select is the only mutable field and starts false.
 */
package com.ai.dating.rizzgpt.keyboard.bean

data class AiGenerateContentBean(
    val completeId: String,
    val templateId: String,
    val value: String,
    var select: Boolean = false
)
