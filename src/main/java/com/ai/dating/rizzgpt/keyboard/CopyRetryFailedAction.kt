/*
 * Handles a failed copy retry exactly like a first failed request.
 */
package com.ai.dating.rizzgpt.keyboard

fun copyRetryFailedAction(service: SdkKeyboardService) {
    service.showCopyRequestFailed(false, null)
}
