package com.ai.dating.rizzgpt.keyboard

/**
 * The retry path passes the same arguments as the plain failure handler.
 */
fun copyRequestFailedRetryAction(service: SdkKeyboardService) {
    service.showCopyRequestFailed(false, null)
}
