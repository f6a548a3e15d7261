/*
 * Pairs generated replies with the epoch millisecond time they were produced, so callers can tell
 * stale results.
 */
package com.ai.dating.rizzgpt.keyboard.bean

data class AiGenerateResultModel(
    val result: List<AiGenerateContentBean>,
    val timestamp: Long
) {
    /**
     * Turns true once more than 600000 ms have passed, so at exactly 10 minutes the result still
     * counts as fresh.
     */
    val isExpired: Boolean
        get() = System.currentTimeMillis() - timestamp > aiGenerateResultCacheExpiredTime

    companion object {
        // 10 minutes in milliseconds
        private const val aiGenerateResultCacheExpiredTime = 10 * 60 * 1000L
    }
}
