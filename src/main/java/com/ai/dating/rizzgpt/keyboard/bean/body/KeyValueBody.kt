package com.ai.dating.rizzgpt.keyboard.bean.body

/**
 * A scene sent with an ice-breaker request, as its key and its label.
 */
data class KeyValueBody(
    val key: String,
    val value: String
)
