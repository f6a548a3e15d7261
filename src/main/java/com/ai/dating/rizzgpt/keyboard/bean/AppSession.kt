/*
 * Session data where userId is required and gender, quota and token may be null.
 */
package com.ai.dating.rizzgpt.keyboard.bean

data class AppSession(
    val userId: String,
    val gender: Int?,

    val chatCompleteQuota: ChatCompleteQuota?,
    val authToken: String?
)
