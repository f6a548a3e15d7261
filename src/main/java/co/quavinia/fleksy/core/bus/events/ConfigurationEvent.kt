/*
 * Defines a sealed set of configuration-change events, each carrying the new setting value.
 * LanguageNotAvailable pairs the broken locale with the next locale.
 */
package co.quavinia.fleksy.core.bus.events

sealed class ConfigurationEvent {
    data class LanguageNotAvailable(val brokenLocale: String, val nextLocale: String) : ConfigurationEvent()
    data class CurrentLanguageChanged(val locale: String) : ConfigurationEvent()
    data class AutoCorrectionChanged(val enabled: Boolean) : ConfigurationEvent()
    data class MinimalModeChanged(val isMinimalMode: Boolean) : ConfigurationEvent()
}
