/*
 * Ignores the hot key passed in and tells the extension bar's listener, if set, that hot key
 * configuration was clicked.
 */
package topbar.hotkeys

import co.quavinia.fleksy.core.topbar.hotkeys.HotKey
import co.quavinia.fleksy.core.topbar.hotkeys.HotKeyExtensionBar

internal class OpenHotKeyConfig(private val extensionBar: HotKeyExtensionBar) : (HotKey) -> Unit {
    override fun invoke(hotKey: HotKey) {
        extensionBar.listener?.onHotKeysConfigurationClicked()
    }
}
