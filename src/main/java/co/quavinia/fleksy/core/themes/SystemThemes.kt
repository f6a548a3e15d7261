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
     * Locked dark theme, using the default dark background image.
     */
    fun lockedDarkTheme(context: Context) = KeyboardTheme(
        key = "locked-dark",
        name = "locked-dark",
        backgroundColor = Color.rgb(18, 18, 18),
        mainText = Color.rgb(251, 249, 246),
        alternateKeyColor = Color.rgb(251, 249, 246),
        casingColor = Color.rgb(251, 249, 246),
        specialsMainColor = Color.rgb(251, 249, 246),
        backgroundImage = FileUtils.getCachedAsset(context, DEFAULT_BACKGROUND_DARK_FILE),
    )

    /**
     * Locked light theme, using the default light background image.
     */
    fun lockedLightTheme(context: Context) = KeyboardTheme(
        key = "locked-light",
        name = "locked-light",
        backgroundColor = Color.rgb(251, 249, 246),
        mainText = Color.rgb(55, 92, 111),
        alternateKeyColor = Color.rgb(55, 92, 111),
        casingColor = Color.rgb(55, 92, 111),
        specialsMainColor = Color.rgb(55, 92, 111),
        backgroundImage = FileUtils.getCachedAsset(context, DEFAULT_BACKGROUND_LIGHT_FILE),
    )
}
