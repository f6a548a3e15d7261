/*
 * Holds a screenshot's file path, a changeable show flag and its creation time in milliseconds.
 */
package com.ai.dating.rizzgpt.keyboard.bean

data class ScreenshotBean(
    val path: String,
    var show: Boolean = false,
    val timestamp: Long = System.currentTimeMillis()
)
