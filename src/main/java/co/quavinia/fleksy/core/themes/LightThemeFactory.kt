package co.quavinia.fleksy.core.themes

import android.graphics.Color

/**
 * Every invoke returns a new KeyboardTheme instance. SystemThemes.lightTheme holds the single
 * cached copy.
 */
internal object LightThemeFactory : () -> KeyboardTheme {
    override fun invoke() = KeyboardTheme(
        key = "system-light",
        name = "System Theme (Light)",
        backgroundColor = Color.rgb(232, 234, 237),
        mainText = Color.rgb(0, 0, 0),

        keyPreviewBackground = Color.rgb(255, 255, 255),
        keyPreviewOutline = Color.rgb(169, 171, 173),

        emojiSelectedColor = Color.rgb(0, 0, 0),
        emojiSelectedBackground = Color.rgb(204, 206, 213),

        keyMainLettersColor = Color.rgb(255, 255, 255),
        keyUniversalColor = Color.rgb(94, 151, 246),
        alternateKeyColor = Color.rgb(61, 61, 63),
        alternateKeyOutlineColor = Color.rgb(204, 206, 213),
        specialsBackgroundColor = Color.rgb(189, 193, 198),
        specialsMainColor = Color.rgb(255, 255, 255),
        specialsAccentColor = Color.rgb(26, 115, 232),
        specialsAccentBackgroundColor = Color.rgb(6, 81, 166),
        searchMainColor = Color.rgb(0, 0, 0),
        searchAccentBackgroundColor = Color.rgb(204, 206, 213),
        predictionsTextColor = Color.rgb(26, 115, 232),
        lookFeelThemes = ThemeExtras(lookFeelSystem = true),
    )
}
