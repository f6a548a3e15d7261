/*
 * Handles a failed ice-breaker retry exactly like a first failed request.
 */
package com.ai.dating.rizzgpt.keyboard

fun iceRetryFailedAction(service: SdkKeyboardService) {
    service.showIceRequestFailed(false, null)
}
