package co.quavinia.fleksy.core.themes

import android.content.Context
import android.graphics.Color
import files.FileUtils

object SystemThemes {
    /**
     * Default image for Light mode.
     */
    private const val DEFAULT_BACKGROUND_LIGHT_FILE = "default_background_light.jpg"

    /**
     * Default image for Dark mode.
     */
    private const val DEFAULT_BACKGROUND_DARK_FILE = "default_background_dark.jpg"

    /**
     * System Dark Theme instance
     */
    val darkTheme by lazy { DarkThemeFactory() }

    /**
     * System Light Theme instance
     */
    val lightTheme by lazy { LightThemeFactory() }

    /**
     * Whether [theme] is one of the locked themes, which are forced while the licence grants no
     * THEMES capability.
     */
    fun isLocked(theme: KeyboardTheme?) = theme?.key == "locked-dark" || theme?.key == "locked-light"

    /**
     * Locked dark theme, using the default dark background image.
     */
    fun lockedDarkTheme(context: Context) = KeyboardTheme(
        key = "locked-dark",
        name = "locked-dark",
        background = Color.rgb(18, 18, 18),
        keyLetters = Color.rgb(251, 249, 246),
        buttonLetters = Color.rgb(251, 249, 246),
        buttonShiftLetters = Color.rgb(251, 249, 246),
        buttonActionLetters = Color.rgb(251, 249, 246),
        image = FileUtils.getCachedAsset(context, DEFAULT_BACKGROUND_DARK_FILE),
    )

    /**
     * Locked light theme, using the default light background image.
     */
    fun lockedLightTheme(context: Context) = KeyboardTheme(
        key = "locked-light",
        name = "locked-light",
        background = Color.rgb(251, 249, 246),
        keyLetters = Color.rgb(55, 92, 111),
        buttonLetters = Color.rgb(55, 92, 111),
        buttonShiftLetters = Color.rgb(55, 92, 111),
        buttonActionLetters = Color.rgb(55, 92, 111),
        image = FileUtils.getCachedAsset(context, DEFAULT_BACKGROUND_LIGHT_FILE),
    )
}
