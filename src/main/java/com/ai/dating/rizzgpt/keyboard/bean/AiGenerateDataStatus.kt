/*
 * Fixed Int codes 0 to 3 for generation states, compared by value.
 */
package com.ai.dating.rizzgpt.keyboard.bean

object AiGenerateDataStatus {
    const val GENERATING = 0
    const val GENERATE_SUCCESS = 1
    const val GENERATE_TIMEOUT = 2
    const val GENERATE_FAILED = 3
}
