package co.quavinia.fleksy.core.themes

import android.graphics.Color

/**
 * Every invoke returns a new KeyboardTheme instance. SystemThemes.darkTheme holds the single
 * cached copy.
 */
internal object DarkThemeFactory : () -> KeyboardTheme {
    override fun invoke() = KeyboardTheme(
        key = "system-dark",
        name = "System Theme (Dark)",
        backgroundColor = Color.rgb(41, 46, 51),
        mainText = Color.rgb(255, 255, 255),

        keyPreviewBackground = Color.rgb(72, 76, 79),
        keyPreviewOutline = Color.rgb(30, 34, 37),

        emojiSelectedColor = Color.rgb(255, 255, 255),
        emojiSelectedBackground = Color.rgb(55, 60, 65),

        keyMainLettersColor = Color.rgb(255, 255, 255),
        keyUniversalColor = Color.rgb(94, 151, 246),
        alternateKeyColor = Color.rgb(195, 197, 198),
        alternateKeyOutlineColor = Color.rgb(55, 60, 65),
        specialsBackgroundColor = Color.rgb(40, 45, 50),
        specialsMainColor = Color.rgb(255, 255, 255),
        specialsAccentColor = Color.rgb(94, 151, 246),
        specialsAccentBackgroundColor = Color.rgb(54, 111, 206),
        searchMainColor = Color.rgb(255, 255, 255),
        searchAccentBackgroundColor = Color.rgb(55, 60, 65),
        predictionsTextColor = Color.rgb(94, 151, 246),
        lookFeelThemes = ThemeExtras(lookFeelSystem = true),
    )
}
