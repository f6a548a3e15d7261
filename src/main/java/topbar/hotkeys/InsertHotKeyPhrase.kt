package topbar.hotkeys

import co.quavinia.fleksy.core.keyboard.KeyboardHelper
import co.quavinia.fleksy.core.topbar.extensions.ExtensionButton
import co.quavinia.fleksy.core.topbar.hotkeys.HotKey

internal class InsertHotKeyPhrase(val button: ExtensionButton) : (HotKey) -> Unit {
    override fun invoke(hotKey: HotKey) {
        val ic = KeyboardHelper.getInputConnection()

        // Without an input connection nothing is inserted.
        if (ic != null) {
            // The raw phrase, not its display form, and committed so the next composing text
            // cannot replace it.
            button.hotKey?.getPhrase(false)?.let {
                // Commits any text being composed so the phrase does not replace it.
                ic.finishComposingText()
                ic.commitText(it, 1)
            }
        }
    }
}
