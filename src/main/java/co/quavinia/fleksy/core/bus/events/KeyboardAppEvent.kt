/*
 * Wraps each of four AppEvent kinds with the AppEventContext it belongs to, under one sealed type,
 * so a `when` over KeyboardAppEvent can cover every case without an else branch.
 */
package co.quavinia.fleksy.core.bus.events

import co.quavinia.fleksyapps.core.AppEvent
import co.quavinia.fleksyapps.core.AppEventContext

sealed class KeyboardAppEvent {

    /**
     * Each subclass is a data class, so two events are equal when both the wrapped event and its
     * context are equal.
     */
    data class Analytics(
        val event: AppEvent.Analytics,
        val eventContext: AppEventContext
    ) : KeyboardAppEvent()

    data class Activity(
        val event: AppEvent.Activity,
        val eventContext: AppEventContext
    ) : KeyboardAppEvent()

    data class Metrics(
        val event: AppEvent.Metrics,
        val eventContext: AppEventContext
    ) : KeyboardAppEvent()

    data class Usage(
        val event: AppEvent.Usage,
        val eventContext: AppEventContext
    ) : KeyboardAppEvent()

}
