/*
 * Six copy tab states, from idle through confirm and generating to three outcomes.
 */
package com.ai.dating.rizzgpt.keyboard.bean

enum class CopyTabState {
    NONE,
    CONFIRM,
    GENERATING,
    RESULT_SUCCESS,
    RESULT_OUT_OF_QUOTA,
    RESULT_FAILED
}
