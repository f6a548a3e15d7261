/*
 * Chooses the keyboard theme from the keyboard configuration, picking a light or dark theme key,
 * or a forced theme object, according to the device's night mode. Themes named by key come from
 * ThemeParser and are turned into KeyboardTheme objects, with a background image looked up in two
 * image directories. Every change is pushed to the InputMethodController on the main thread. An
 * override set through forceTheme takes precedence over currentTheme in activeTheme.
 * applyConfiguration must run before hasForcedThemes or reloadThemes, since it initialises the
 * lateinit pairs they read.
 */
package app.settings

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.PowerManager
import androidx.core.net.toFile
import co.quavinia.fleksy.core.common.RxUtils
import co.quavinia.fleksy.core.common.extensions.context.deviceContext
import co.quavinia.fleksy.core.keyboard.Icon
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration
import co.quavinia.fleksy.core.themes.KeyboardTheme
import co.quavinia.fleksy.core.themes.SystemThemes
import app.keyboard2.InputMethodController
import java.io.File
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

@Singleton
class ThemeManager @Inject constructor(
    private val context: Context,
    private val themesParser: ThemeParser,
    private val inputMethodControllerProvider: Provider<InputMethodController>
) {

    /**
     * Lazy, so the controller is resolved through its Provider only when a theme is first pushed.
     */
    val inputMethodController: InputMethodController by lazy { inputMethodControllerProvider.get() }

    /**
     * Light and dark theme keys from the configuration, possibly completed by a companion theme in
     * applyConfiguration.
     */
    private lateinit var configuredThemes: Pair<String?, String?>
    private lateinit var forcedThemes: Pair<KeyboardTheme?, KeyboardTheme?>
    private var defaultJsonTiles: List<Icon>? = null
    private var forceJsonTiles: List<Icon>? = null
    private var overrideTheme: KeyboardTheme? = null
    /**
     * Both directories are relative to the device files dir; applyConfiguration replaces them with
     * the configured paths or these defaults.
     */
    private var themeImagesDir: String = WEB_STORE_IMAGES_PATH
    private var userImagesDir: String = USER_IMAGES_PATH
    var currentTheme: KeyboardTheme = DEFAULT_THEME
        private set

    val activeTheme: KeyboardTheme
        get() = overrideTheme ?: currentTheme

    /**
     * The temporary theme of ThemesHelper.updateKeyboardColors, shown at once. While the licence
     * forces the locked themes no override is taken, so they stay.
     */
    var forceTheme: KeyboardTheme?
        get() = overrideTheme
        set(value) {
            // The isInitialized check keeps this from throwing before applyConfiguration. Only the
            // light forced theme is tested for a lock.
            overrideTheme = value?.takeUnless { ::forcedThemes.isInitialized && SystemThemes.isLocked(forcedThemes.first) }
            // activeTheme is pushed, so a null or rejected value shows currentTheme again.
            RxUtils.rxDoInMain { inputMethodController.applyTheme(activeTheme) }
        }

    // An undefined night mode falls back to the power-save state
    val isDarkModeActive: Boolean
        get() = when (context.resources.configuration.uiMode.and(Configuration.UI_MODE_NIGHT_MASK)) {
            Configuration.UI_MODE_NIGHT_YES -> true
            Configuration.UI_MODE_NIGHT_NO -> false
            else -> {
                val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
                pm.isPowerSaveMode
            }
        }

    /**
     * Reads the lateinit forcedThemes, so it throws UninitializedPropertyAccessException if used
     * before applyConfiguration.
     */
    val hasForcedThemes: Boolean
        get() = forcedThemes.first != null || forcedThemes.second != null

    fun applyTheme(themeKey: String) {
        val themeFromJson = themesParser.getThemes()[themeKey]
        // An unknown key leaves all state as it is, but currentTheme is still pushed again below.
        if (themeFromJson != null) {
            overrideTheme = null
            val theme = themeFromJson.toKeyboardTheme(
                themeKey,
                BLACK_COLOR,
                LIGHT_GRAY,
                defaultJsonTiles,
                forceJsonTiles
            )
            val imagePreview = themeFromJson.background?.imagePreview
            // A preview URI with the file scheme becomes the theme image; other schemes keep the
            // theme as built.
            currentTheme = if (imagePreview != null) {
                val imageUri = Uri.parse(imagePreview)
                if (imageUri.scheme == "file") {
                    theme.copy(image = imageUri.toFile())
                } else theme
            } else theme
            // Look for the image in the theme images first, then in the user images
            themeFromJson.background?.imageFilename?.let { imagePath ->
                var fullPath: File? = File(File(context.deviceContext.filesDir, themeImagesDir), imagePath)
                if (fullPath?.exists() != true) {
                    fullPath = null
                }
                if (fullPath == null) {
                    fullPath = File(File(context.deviceContext.filesDir, userImagesDir), imagePath)
                    if (fullPath?.exists() != true) {
                        fullPath = null
                    }
                }
                fullPath?.let {
                    // When an image file is found, the theme is built again from the JSON and the
                    // found file replaces any preview image.
                    val updatedTheme = themeFromJson.toKeyboardTheme(
                        themeKey,
                        BLACK_COLOR,
                        LIGHT_GRAY,
                        defaultJsonTiles,
                        forceJsonTiles
                    )
                    currentTheme = updatedTheme.copy(image = it)
                }
            }
        }
        // Theme changes on the input method controller are posted to the main thread.
        RxUtils.rxDoInMain { inputMethodController.applyTheme(currentTheme) }
    }

    /**
     * Reads the themes files again and rebuilds the current theme from them; forced theme objects
     * do not come from the files and stay.
     */
    fun reloadThemes() {
        themesParser.loadThemes()
        if (!hasForcedThemes) applyTheme(currentTheme.key)
    }

    /**
     * Returns the key only when the parsed themes contain it, so a configured key for a missing
     * theme becomes null.
     */
    fun resolveThemeKey(key: String?): String? {
        return if (key != null && themesParser.getThemes().containsKey(key)) key else null
    }

    fun applyConfiguration(configuration: KeyboardConfiguration, force: Boolean) {
        themeImagesDir = configuration.style.themeImagesPath ?: WEB_STORE_IMAGES_PATH
        userImagesDir = configuration.style.userImagesPath ?: USER_IMAGES_PATH
        configuredThemes = Pair(configuration.style.themeKey, configuration.style.darkThemeKey)
        forcedThemes = Pair(configuration.style.forceTheme, configuration.style.forceDarkTheme)
        defaultJsonTiles = configuration.style.defaultJsonTiles
        forceJsonTiles = configuration.style.forceJsonTiles

        // Example: light key null and dark key "night" give themeKey "night". If its companion
        // "day" is not dark, the pair becomes ("day", "night"); if the companion is dark, "night"
        // becomes the light key and the companion the dark key.
        var lightKey: String? = configuredThemes.component1()
        val darkKey: String? = configuredThemes.component2()
        if (lightKey == null || darkKey == null) {
            if (lightKey == null) {
                lightKey = darkKey
            }
            val themeKey = lightKey
            // A companion theme fills in the missing light or dark key
            themesParser.getThemes()[themeKey]?.companionTheme?.let { companionTheme ->
                val lightThemeKey = if (companionTheme.isDark) themeKey else companionTheme.key
                val darkThemeKey = if (companionTheme.isDark) companionTheme.key else themeKey
                configuredThemes = Pair(lightThemeKey, darkThemeKey)
            }
        }

        if (hasForcedThemes) {
            var theme = forcedThemes.first
            val darkTheme = forcedThemes.second
            // In dark mode the dark theme wins when present. Otherwise the light theme is kept,
            // and the dark one is used only when light is missing.
            if (if (isDarkModeActive) darkTheme != null else theme == null) {
                theme = darkTheme
            }
            // force reapplies an unchanged theme. The override is cleared so that the forced theme
            // becomes the active theme.
            if (theme != null && (force || theme != currentTheme)) {
                overrideTheme = null
                currentTheme = theme
                RxUtils.rxDoInMain { inputMethodController.applyTheme(currentTheme) }
            }
        } else {
            var key = resolveThemeKey(configuredThemes.first)
            val darkKey = resolveThemeKey(configuredThemes.second)
            // Example: in light mode with keys ("day", "night") both resolved, key stays "day".
            // With "day" unresolved it becomes "night".
            if (if (isDarkModeActive) darkKey != null else key == null) {
                key = darkKey
            }
            // Skips the rebuild when the key already matches, unless force is set.
            if (key != null && (force || currentTheme.key != key)) {
                applyTheme(key)
            }
        }
    }

    companion object {
        val WEB_STORE_IMAGES_PATH = "WebStore" + File.separator + "images"
        val USER_IMAGES_PATH = "UserThemes" + File.separator + "imgs"
        val BLACK_COLOR = Color.rgb(0, 0, 0)
        val LIGHT_GRAY = Color.rgb(200, 200, 200)
        /**
         * A copy of the system dark theme under its own key, used until a theme is applied.
         */
        val DEFAULT_THEME: KeyboardTheme = SystemThemes.darkTheme.copy(key = "__default__")
        val DARK_GRAY = Color.rgb(35, 35, 35)
        val PALE_GRAY = Color.rgb(220, 220, 220)
    }

}
