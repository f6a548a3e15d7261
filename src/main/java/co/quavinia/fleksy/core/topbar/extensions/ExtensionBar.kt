/*
 * Lists the kinds of extension bar the top bar can show; Numbers carries an optional hover style
 * and HotKeys carries a list of keys.
 */
package co.quavinia.fleksy.core.topbar.extensions

import co.quavinia.fleksy.core.keyboard.HoverStyle
import co.quavinia.fleksy.core.topbar.hotkeys.HotKey

sealed class ExtensionBar {
    object Predictions : ExtensionBar()
    data class Numbers(val hoverStyle: HoverStyle? = null) : ExtensionBar()
    object Editor : ExtensionBar()
    data class HotKeys(val hotKeys: List<HotKey>) : ExtensionBar()
}
