/*
 * Models the entries of the emoji panel's navigation bar: fixed letters and backspace items, plus
 * emoji items that hold their page's codes. The recent page stages changes in pendingEmojis and
 * copies them into emojiCodes only when commitPending runs with dirty set.
 */
package app.text

import co.quavinia.fleksy.core.keyboard.Icon

sealed class NavigationItem(val icon: Icon) {
    object LettersItem : NavigationItem(Icon.LETTERS)

    object BackspaceItem : NavigationItem(Icon.BACKSPACE)

    sealed class EmojiItem(var emojiCodes: IntArray,
                           emojiIcon: Icon,
                           var scale: Float = 0f) : NavigationItem(emojiIcon) {
        class RecentEmojiItem(emojiIcon: Icon) : EmojiItem(intArrayOf(), emojiIcon) {
            var dirty = false
            var pendingEmojis = mutableListOf<Int>()

            fun commitPending() {
                if (dirty) {
                    dirty = false
                    emojiCodes = pendingEmojis.toIntArray()
                }
            }
        }

        data class Group(val group: EmojiData.EmojiCategory,
                         val emojiIcon: Icon,
                         val androidOnly: Boolean) : EmojiItem(if (androidOnly) group.android else group.emojis, emojiIcon)
    }
}
