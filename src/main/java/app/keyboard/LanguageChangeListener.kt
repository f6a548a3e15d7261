/*
 * Forwards configuration events to the top bar controller, acting only when the current language
 * changes and passing on its new locale.
 */
package app.keyboard

import co.quavinia.fleksy.core.bus.events.ConfigurationEvent

internal class LanguageChangeListener(private val adapter: TopBarController) : (ConfigurationEvent) -> Unit {
    override fun invoke(event: ConfigurationEvent) {
        when (event) {
            is ConfigurationEvent.CurrentLanguageChanged -> {
                adapter.onLanguageChanged(event.locale)
            }
            else -> Unit
        }
    }
}
