/*
 * Reports a failed ice-breaker request through the service with false and null.
 */
package com.ai.dating.rizzgpt.keyboard

fun iceRequestFailedAction(service: SdkKeyboardService) {
    service.showIceRequestFailed(false, null)
}
