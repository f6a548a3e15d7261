package co.quavinia.fleksy.core.ui

import android.graphics.Typeface
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Holds the typefaces the keyboard draws with; they follow style.keyboardTypeface, or the
 * deprecated style.userFont when no typeface is given.
 */
@Singleton
class KeyboardFontManager @Inject constructor() {
    var regularTypeface: Typeface = KeyboardFont.ROBOTO_REGULAR.typeface
        private set

    var boldTypeface: Typeface = Typeface.create(regularTypeface, Typeface.BOLD)
        private set

    /**
     * Icon labels (Icon.text) are private-use glyphs; they are drawn with the default typeface.
     */
    val iconsTypeface: Typeface = Typeface.DEFAULT

    fun onConfigurationChanged(configuration: KeyboardConfiguration) {
        // Suppressed for userFont, which is read only when keyboardTypeface is null.
        @Suppress("DEPRECATION")
        regularTypeface = configuration.style.keyboardTypeface ?: configuration.style.userFont.typeface
        // Rebuilt after regularTypeface so that bold follows the new family.
        boldTypeface = Typeface.create(regularTypeface, Typeface.BOLD)
    }
}
