/*
 * Builds a new KeyboardTheme keyed system-light on each call. It has light grey surfaces and black
 * key letters. A deeper blue fills the action button and marks selected suggestions. Its extras
 * set lookFeelSystem. As an object implementing () -> KeyboardTheme, it can be passed as a theme
 * supplier or invoked directly with ().
 */
package co.quavinia.fleksy.core.themes

import android.graphics.Color

internal object LightThemeFactory : () -> KeyboardTheme {
    override fun invoke() = KeyboardTheme(
        key = "system-light",
        name = "System Theme (Light)",
        background = Color.rgb(232, 234, 237),
        keyLetters = Color.rgb(0, 0, 0),

        hoverBackground = Color.rgb(255, 255, 255),
        keyShadow = Color.rgb(169, 171, 173),

        hoverSelectedLetters = Color.rgb(0, 0, 0),
        hoverSelectedBackground = Color.rgb(204, 206, 213),

        accent = Color.rgb(94, 151, 246),
        buttonLetters = Color.rgb(61, 61, 63),
        buttonBackgroundPressed = Color.rgb(204, 206, 213),
        buttonBackground = Color.rgb(189, 193, 198),
        buttonActionLetters = Color.rgb(255, 255, 255),
        buttonActionBackground = Color.rgb(26, 115, 232),
        buttonActionBackgroundPressed = Color.rgb(6, 81, 166),
        suggestionLetters = Color.rgb(0, 0, 0),
        suggestionBackground = Color.rgb(204, 206, 213),
        suggestionSelectedLetters = Color.rgb(26, 115, 232),
        extras = ThemeExtras(lookFeelSystem = true),
    )
}
