package co.quavinia.fleksy.core.themes

import android.graphics.drawable.Drawable
import app.keyboard2.BackgroundApplier
import app.keyboard2.KeyboardController
import co.quavinia.fleksy.core.common.RxUtils
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration

/**
 * Every operation is a no-op while KeyboardController.instance is null.
 */
object ThemesHelper {

    // active keyboard controller, if any [KeyboardController | null]
    private val controller: KeyboardController?
        get() = KeyboardController.instance

    // current theme of the active controller, if any [KeyboardTheme | null]
    @JvmStatic
    val currentTheme: KeyboardTheme?
        get() = controller?.themeManager?.currentTheme

    /**
     * Reloads the themes of the active keyboard.
     * */
    fun reloadThemes() {
        controller?.themeManager?.reloadThemes()
    }

    /**
     * Changes the theme of the keyboard, given light and dark variant theme keys.
     *
     * @param lightThemeKey Key for light theme to apply
     * @param darkThemeKey Key for dark theme to apply
     * @see KeyboardController.updateConfiguration
     */
    @JvmStatic
    fun changeTheme(lightThemeKey: String?, darkThemeKey: String?) {
        // Custom themes are cleared here so the key-based themes are the ones that apply.
        controller?.run {
            // updateConfiguration applies the theme through the licence filter, so without the
            // THEMES capability the locked themes stay.
            updateConfiguration(configuration.copy(
                style = configuration.style.copy(
                    themeKey = lightThemeKey,
                    darkThemeKey = darkThemeKey,
                    forceTheme = null,
                    forceDarkTheme = null
                )
            ))
        }
    }

    /**
     * Keeps the existing themeLight and themeDark keys and only replaces the custom themes.
     */
    fun changeTheme(lightTheme: KeyboardTheme?, darkTheme: KeyboardTheme?) {
        controller?.run {
            updateConfiguration(configuration.copy(
                style = configuration.style.copy(
                    forceTheme = lightTheme,
                    forceDarkTheme = darkTheme
                )
            ))
        }
    }

    fun updateKeyboardColors(theme: KeyboardTheme) {
        // forceTheme overrides the configured theme until resetKeyboardColors clears it.
        controller?.themeManager?.forceTheme = theme
    }

    fun resetKeyboardColors() {
        // Writes only when a forced theme is set, so calling this repeatedly triggers no extra
        // assignment.
        if (controller?.themeManager?.forceTheme != null) {
            controller?.themeManager?.forceTheme = null
        }
    }

    fun setWatermark(enabled: Boolean, drawable: Drawable? = null) {
        controller?.run {
            // Captures the current controller and hands the work to RxUtils.rxDoInMain, so the
            // change takes effect asynchronously.
            RxUtils.rxDoInMain(BackgroundApplier(this, enabled, drawable))
        }
    }
}
