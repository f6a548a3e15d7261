/*
 * Receives keyboard configuration events as a plain function and ignores them, because each listed
 * event type maps to Unit and nothing else runs.
 */
package com.ai.dating.rizzgpt.keyboard

import co.quavinia.fleksy.core.bus.events.ConfigurationEvent

internal object ConfigurationEventHandler : (ConfigurationEvent) -> Unit {
    override fun invoke(event: ConfigurationEvent) {
        when (event) {
            is ConfigurationEvent.CurrentLanguageChanged,
            is ConfigurationEvent.AutoCorrectionChanged,
            is ConfigurationEvent.LanguageNotAvailable,
            is ConfigurationEvent.MinimalModeChanged,
                -> Unit
        }
    }
}
