/*
 * Invokes the supplied failure handler with false and the given id.
 */
package com.ai.dating.rizzgpt.keyboard

fun pollRequestFailedAction(
    handleRequestFailed: (Boolean, String) -> Unit,
    id: String,
) {
    handleRequestFailed.invoke(false, id)
}
