/*
 * Holds one hot key's icon and phrase, substituting the one-based position or "empty" when a blank
 * value is displayed.
 */
package co.quavinia.fleksy.core.topbar.hotkeys

data class HotKey(val index: Int, private val icon: String, private val phrase: String) {

    fun getIcon(forDisplay: Boolean) = if (icon.isEmpty() && forDisplay) (index + 1).toString() else icon

    fun getPhrase(forDisplay: Boolean) = if (phrase.isEmpty() && forDisplay) "empty" else phrase

}
