package co.quavinia.fleksy.core.keyboard

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import co.quavinia.fleksy.core.themes.KeyboardTheme
import co.quavinia.fleksy.core.ui.KeyboardFont

/**
 * Immutable root settings for the keyboard; every parameter has a default, so
 * KeyboardConfiguration() is a complete configuration and callers change single fields with
 * copy().
 */
data class KeyboardConfiguration(
        val style: StyleConfiguration = StyleConfiguration(),
        val privacy: PrivacyConfiguration = PrivacyConfiguration(),
        val agreements: AgreementsConfiguration = AgreementsConfiguration(),
        val tenorConfiguration: TenorConfiguration = TenorConfiguration(),
        val watermark: WatermarkConfiguration = WatermarkConfiguration(),
        val giphyEnabled: Boolean = true,
        val gboardFixBehaviour: GBoardFixBehaviour = GBoardFixBehaviour.NONE,
        val textSizeFactor: Float = 1.0f,
        val fixedOrientation: Int? = null,
        val disableSuggestions: Boolean = false,
        val isExtensionKeyboard: Boolean = false
) {
    data class StyleConfiguration @JvmOverloads constructor(
            val keyboardSize: KeyboardSize = KeyboardSize.MEDIUM,
            val themeKey: String? = null,
            val darkThemeKey: String? = null,
            val outlines: Boolean = true,
            val colorizeEnter: Boolean = true,
            @Suppress("DEPRECATION")
            @Deprecated("Use keyboardTypeface")
            val userFont: KeyboardFont = KeyboardFont.ROBOTO_REGULAR,
            val keyboardTypeface: Typeface? = null,
            val useStandardLayoutSystem: Boolean = false,
            val forceTheme: KeyboardTheme? = null,
            val forceDarkTheme: KeyboardTheme? = null,
            val themeImagesPath: String? = null,
            val userImagesPath: String? = null,
            val keyboardInsets: KeyboardInsets? = null,
            val animateTiles: Boolean = true,
            val spacebarLogo: Drawable? = null,
            val spacebarStyle: SpacebarStyle = SpacebarStyle.Automatic,
            val fitSpacebarLogo: Boolean = true,
            val swipeDuration: Long = 800,
            val hoverStyle: HoverStyle? = null,
            val hoverTileSizeFactor: Float = 1.0F,
            val drawHomeRow: Boolean = false,
            val defaultJsonTiles: List<Icon>? = null,
            val forceJsonTiles: List<Icon>? = null,
            val firstRowHints: Boolean = false,
            val allRowsHints: Boolean = false,
            val keyboardFontRatio: Float = 1.0F,
    ) {

        /**
         * Returns a copy of this configuration with [forceTheme] replaced. To reset it,
         * pass null.
         *
         * @param keyboardTheme the theme to force
         */
        fun applyForcedTheme(keyboardTheme: KeyboardTheme?): StyleConfiguration {
            // copy keeps every other field, so the original instance stays unchanged; with null,
            // forceTheme goes back to its default and darkThemeKey, forceDarkTheme and themeKey
            // are left as they were.
            return copy(forceTheme = keyboardTheme)
        }
    }

    /**
     * Whether a watermark is shown, and its image. Disabled by default.
     */
    data class WatermarkConfiguration(
            val enabled: Boolean = false,
            val image: Drawable? = null,
    )


}
