/*
 * Sealed service notifications, each a data class wrapping one value, so receivers can match every
 * case exhaustively and compare events by content.
 */
package co.quavinia.fleksy.core.bus.events

import co.quavinia.fleksy.core.keyboard.KeyboardInsets
import co.quavinia.fleksy.core.themes.KeyboardTheme

sealed class ServiceEvent {

    data class PackageNameChanged(
        val packageName: String
    ) : ServiceEvent()

    data class CurrentThemeChanged(
        val theme: KeyboardTheme
    ) : ServiceEvent()

    data class CurrentThemeUpdated(
        val theme: KeyboardTheme
    ) : ServiceEvent()

    data class WindowInsetsChanged(
        val windowInsets: KeyboardInsets
    ) : ServiceEvent()
}
