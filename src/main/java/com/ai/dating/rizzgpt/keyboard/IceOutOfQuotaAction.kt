/*
 * Hands the ice-breaker out-of-quota case to the service's own display.
 */
package com.ai.dating.rizzgpt.keyboard

fun iceOutOfQuotaAction(service: SdkKeyboardService) {
    service.showIceOutOfQuota()
}
