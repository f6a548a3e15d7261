/*
 * Routes typed text and backspaces through an optional validator. Accepted input runs its callback
 * and, if publishEvents is set, goes out as a monitor Input event. Then an editor text refresh is
 * scheduled on ComposingRegionState. When nothing validates or listens, the callback runs directly
 * and the refresh is still scheduled.
 */
package app.keyboard2

import co.quavinia.fleksy.core.bus.EventBus
import co.quavinia.fleksy.core.bus.events.MonitorEvent
import co.quavinia.fleksy.core.keyboard.InputValidator
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class InputDispatcher @Inject constructor(
        private val bus: EventBus,
        val extractor: ComposingRegionState) {
    var validator: InputValidator? = null
    var publishEvents = false

    // Input only needs the dispatch path when something validates or listens to it
    fun isActive() = validator != null || publishEvents

    fun dispatchInput(label: String, code: Int, start: Long, end: Long, callback: () -> Unit) {
        // With no validator all input passes, and rejected input neither runs the callback nor
        // schedules a refresh.
        if (validator == null || validator?.validateInput(label, code) == true) {
            callback()
            if (publishEvents) bus.monitor.publish(MonitorEvent.Input(label, code, start, end))
            extractor.scheduleRefresh()
        }
    }

    fun sendBackspace(start: Long, end: Long, callback: () -> Unit) =
            if (isActive()) dispatchInput("backspace", 8, start, end, callback) else {
                callback()
                extractor.scheduleRefresh()
            }

    fun sendText(label: String, start: Long, end: Long, callback: () -> Unit) =
            if (isActive() && label.isNotEmpty()) dispatchInput(label,
                    label.codePointAt(0),
                    start,
                    end,
                    callback) else {
                callback()
                extractor.scheduleRefresh()
            }

}
