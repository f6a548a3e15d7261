/*
 * Copied text stamped with the current epoch milliseconds unless a timestamp is passed in.
 */
package com.ai.dating.rizzgpt.keyboard.bean

data class CopyContentBean(
    val content: String,
    val timestamp: Long = System.currentTimeMillis()
)
