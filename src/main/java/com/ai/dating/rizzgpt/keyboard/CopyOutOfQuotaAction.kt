/*
 * Hands the copy out-of-quota case to the service's own display.
 */
package com.ai.dating.rizzgpt.keyboard

fun copyOutOfQuotaAction(service: SdkKeyboardService) {
    service.showCopyOutOfQuota()
}
