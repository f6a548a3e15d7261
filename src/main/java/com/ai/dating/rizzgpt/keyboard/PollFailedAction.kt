/*
 * Reports a failed poll for the id with tryAgain false.
 */
package com.ai.dating.rizzgpt.keyboard

fun pollFailedAction(handleRequestFailed: (tryAgain: Boolean, requestId: String) -> Unit, id: String) {
    handleRequestFailed.invoke(false, id)
}
