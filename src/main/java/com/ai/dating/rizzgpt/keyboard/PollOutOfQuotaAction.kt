/*
 * Invokes the supplied out-of-quota handler once, with no arguments.
 */
package com.ai.dating.rizzgpt.keyboard

fun pollOutOfQuotaAction(
    handleOutOfQuota: () -> Unit,
) {
    handleOutOfQuota.invoke()
}
