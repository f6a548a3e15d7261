package com.ai.dating.rizzgpt.keyboard

/**
 * The caller supplies the reaction, so this only invokes it once.
 */
fun startupOutOfQuotaAction(
    handleOutOfQuota: () -> Unit,
) {
    handleOutOfQuota.invoke()
}
