/*
 * Reports a failed copy request through the service with false and null.
 */
package com.ai.dating.rizzgpt.keyboard

fun copyRequestFailedAction(service: SdkKeyboardService) {
    service.showCopyRequestFailed(false, null)
}
