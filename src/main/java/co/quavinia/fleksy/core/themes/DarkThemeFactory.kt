/*
 * Builds a new KeyboardTheme keyed system-dark on each call. It has dark grey surfaces, white key
 * letters and a blue accent that also fills the action button and marks selected suggestions. Its
 * extras set lookFeelSystem. As an object implementing () -> KeyboardTheme, it can be passed as a
 * theme supplier or invoked directly with ().
 */
package co.quavinia.fleksy.core.themes

import android.graphics.Color

internal object DarkThemeFactory : () -> KeyboardTheme {
    override fun invoke() = KeyboardTheme(
        key = "system-dark",
        name = "System Theme (Dark)",
        background = Color.rgb(41, 46, 51),
        keyLetters = Color.rgb(255, 255, 255),

        hoverBackground = Color.rgb(72, 76, 79),
        keyShadow = Color.rgb(30, 34, 37),

        hoverSelectedLetters = Color.rgb(255, 255, 255),
        hoverSelectedBackground = Color.rgb(55, 60, 65),

        accent = Color.rgb(94, 151, 246),
        buttonLetters = Color.rgb(195, 197, 198),
        buttonBackgroundPressed = Color.rgb(55, 60, 65),
        buttonBackground = Color.rgb(40, 45, 50),
        buttonActionLetters = Color.rgb(255, 255, 255),
        buttonActionBackground = Color.rgb(94, 151, 246),
        buttonActionBackgroundPressed = Color.rgb(54, 111, 206),
        suggestionLetters = Color.rgb(255, 255, 255),
        suggestionBackground = Color.rgb(55, 60, 65),
        suggestionSelectedLetters = Color.rgb(94, 151, 246),
        extras = ThemeExtras(lookFeelSystem = true),
    )
}
