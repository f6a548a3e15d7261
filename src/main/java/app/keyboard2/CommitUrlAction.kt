/*
 * Calls the provider's clearInputConnection, commits the URL, then sends a search editor action;
 * the last two are skipped without an input connection.
 */
package app.keyboard2

import android.view.inputmethod.EditorInfo
import co.quavinia.fleksy.core.keyboard.KeyboardProvider

class CommitUrlAction(private val provider: KeyboardProvider) : (String) -> Unit {

  override fun invoke(url: String) {
    provider.clearInputConnection()
    // A cursor position of 1 puts the cursor after the committed URL.
    provider.inputConnection?.commitText(url, 1)
    provider.inputConnection?.performEditorAction(EditorInfo.IME_ACTION_SEARCH)
  }
}
