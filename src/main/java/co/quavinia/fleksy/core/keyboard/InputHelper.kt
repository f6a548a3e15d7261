/*
 * Static text-editing helpers that read KeyboardController.instance on every call, so each
 * operation quietly does nothing while no controller exists; insert and remove are both built on
 * replaceText.
 */
package co.quavinia.fleksy.core.keyboard

import app.keyboard2.ClearTextCommand
import app.keyboard2.ComposingTextAction
import app.keyboard2.KeyboardController

object InputHelper {
    private val keyboardController: KeyboardController?
        get() = KeyboardController.instance

    fun clearText() {
        keyboardController?.let { keyboardController ->
            ClearTextCommand(keyboardController)()
        }
    }

    fun replaceText(start: Int, end: Int, text: String) {
        keyboardController?.let { keyboardController ->
            ComposingTextAction(keyboardController, start, end, text)()
        }
    }

    /**
     * Insertion replaces the empty range at position, e.g. insertText(3, "ab") replaces 3..3 with
     * "ab".
     */
    fun insertText(position: Int, text: String) = replaceText(position, position, text)

    /**
     * Removal replaces the range with an empty string.
     */
    fun removeText(start: Int, end: Int) = replaceText(start, end, "")

    fun getCurrentText(): CharSequence? = keyboardController?.extractedText?.text
}
