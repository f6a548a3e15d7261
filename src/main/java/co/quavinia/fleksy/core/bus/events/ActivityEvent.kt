/*
 * Defines a sealed hierarchy of keyboard activity events. Each event is a data class that carries
 * the values of one occurrence, such as a language switch, a sent emoji, the keyboard being shown
 * or hidden, a gesture or button action, or a selected extension. Because the class is sealed, an
 * exhaustive `when` over ActivityEvent has to handle every subtype.
 */
package co.quavinia.fleksy.core.bus.events

import co.quavinia.fleksy.core.keyboard.Icon
import co.quavinia.fleksy.core.topbar.extensions.ExtensionBar

sealed class ActivityEvent {

    data class LanguageChanged(val locale: String) : ActivityEvent()

    /**
     * variationSource can be left out, in which case it is null.
     */
    data class EmojiSent(val emoji: String, val variationSource: String? = null) : ActivityEvent()

    data class KeyboardShown(val start: Long) : ActivityEvent()

    data class KeyboardHidden(val start: Long, val end: Long, val duration: Long) : ActivityEvent()

    data class KeyboardAction(val type: ActionType) : ActivityEvent() {
        enum class ActionType {
            BACKSPACE, SPACEBAR, MICROPHONE, SWIPE_LEFT, SWIPE_RIGHT, SWIPE_SHIFT_UP, SWIPE_SHIFT_DOWN, PUNCTUATION_HOLD, SHIFT_HOLD, SHOW_EMOJIS, SHOW_STT, SHOW_TRACKPAD,
            HIDE_EMOJIS, HIDE_TRACKPAD, HIDE_STT
        }
    }

    data class MagicHold(val icon: Icon) : ActivityEvent()

    data class ExtensionSelected(val extension: ExtensionBar, val position: Int) : ActivityEvent()

    sealed class Prediction : ActivityEvent() {
        // Nested under Prediction, but these derive from ActivityEvent directly
        data class Word(val word: String) : ActivityEvent()
        data class Emoji(val emoji: String) : ActivityEvent()
    }
}
