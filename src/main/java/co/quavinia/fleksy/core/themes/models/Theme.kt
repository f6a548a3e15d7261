/*
 * Turns a theme JSON, which Gson reads through the SerializedName keys, into a KeyboardTheme. Gson
 * fills Theme and its nested Colors, Background, Dimensions and CompanionTheme from a key's
 * primary name or any of its alternates. toKeyboardTheme then parses each colour string with the
 * private helpers and walks a chain of fallbacks that ends in defaults given by the caller. A
 * Theme holds only vals, so toKeyboardTheme can run many times with different keys and defaults.
 */
package co.quavinia.fleksy.core.themes.models

import android.graphics.Color
import co.quavinia.fleksy.core.keyboard.Icon
import co.quavinia.fleksy.core.themes.KeyboardTheme
import co.quavinia.fleksy.core.themes.ThemeExtras
import co.quavinia.fleksy.core.themes.ThemeImageType
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable because any key may be missing from the JSON, and nothing is checked at
 * load time. The keyboard defaults for absent values are applied only in toKeyboardTheme. For
 * example, isUserTheme is read from either "isUserTheme" or "is_user_theme".
 */
data class Theme(

    // Metadata
    @SerializedName("name") val name: String? = null,
    @SerializedName("promo") val isPromotion: Boolean? = null,
    @SerializedName("isUserTheme", alternate = ["is_user_theme"]) val isUserTheme: Boolean? = null,
    @SerializedName("color") val colorName: String? = null,

    @SerializedName("style") val style: String? = null,

    @SerializedName("colors") val colors: Colors? = null,
    @SerializedName("background") val background: Background? = null,
    @SerializedName("dimensions") val dimensions: Dimensions? = null,
    @SerializedName("extra") val extra: Extra? = null,
    @SerializedName("icons") val icons: Map<String, JsonElement>? = null,
    @SerializedName("sounds") val sounds: Map<String, String>? = null,
    @SerializedName("companion_theme", alternate = ["companionTheme"]) val companionTheme: CompanionTheme? = null

) {

    /**
     * Gson matches the JSON string exactly against these names, so "Timelapse" gives TIME_LAPSE
     * but "TimeLapse" matches nothing. A string that matches no constant leaves extra null, and
     * then every effect flag in parseThemeExtras is false.
     */
    enum class Extra {
        @SerializedName("Chameleon") CHAMELEON,
        @SerializedName("Rainbow") RAINBOW,
        @SerializedName("Twinkles") TWINKLES,
        @SerializedName("Timelapse") TIME_LAPSE,
        @SerializedName("Swipechange") SWIPE_CHANGE,
        @SerializedName("look_feel_system") LOOK_FEEL_SYSTEM
    }

    /**
     * Each colour stays a raw string until toKeyboardTheme parses it, so a malformed value only
     * drops that field to its fallback. Alternate names let older keys such as "candy",
     * "tile_standby" or "homerow" fill the same field.
     */
    data class Colors(
        @SerializedName("key_letters", alternate = ["letters", "keyLetters"]) val keyLetters: String? = null,
        @SerializedName("key_background", alternate = ["tile_standby", "tileStandby"]) val keyBackground: String? = null,
        @SerializedName("key_shadow", alternate = ["shade_btn", "keyShadow"]) val keyShadow: String? = null,
        @SerializedName("button_letters", alternate = ["buttonLetters"]) val buttonLetters: String? = null,
        @SerializedName("button_background", alternate = ["outer_btn", "buttonBackground"]) val buttonBackground: String? = null,
        @SerializedName("button_background_pressed", alternate = ["press_btn", "buttonBackgroundPressed"]) val buttonBackgroundPressed: String? = null,
        @SerializedName("button_action_letters", alternate = ["buttonActionLetters"]) val buttonActionLetters: String? = null,
        @SerializedName("button_action_background", alternate = ["buttonActionBackground"]) val buttonActionBackground: String? = null,
        @SerializedName("button_action_background_pressed", alternate = ["buttonActionBackgroundPressed"]) val buttonActionBackgroundPressed: String? = null,
        @SerializedName("button_shift_letters", alternate = ["buttonShiftLetters"]) val buttonShiftLetters: String? = null,
        @SerializedName("button_shift_background", alternate = ["buttonShiftBackground"]) val buttonShiftBackground: String? = null,
        @SerializedName("button_shift_background_pressed", alternate = ["buttonShiftBackgroundPressed"]) val buttonShiftBackgroundPressed: String? = null,
        @SerializedName("button_backspace_letters", alternate = ["buttonBackspaceLetters"]) val buttonBackspaceLetters: String? = null,
        @SerializedName("button_backspace_background", alternate = ["buttonBackspaceBackground"]) val buttonBackspaceBackground: String? = null,
        @SerializedName("button_backspace_background_pressed", alternate = ["buttonBackspaceBackgroundPressed"]) val buttonBackspaceBackgroundPressed: String? = null,
        @SerializedName("hover_letters", alternate = ["hoverLetters"]) val hoverLetters: String? = null,
        @SerializedName("hover_background", alternate = ["tile", "hoverBackground"]) val hoverBackground: String? = null,
        @SerializedName("hover_selected_letters", alternate = ["hoverSelectedLetters"]) val hoverSelectedLetters: String? = null,
        @SerializedName("hover_selected_background", alternate = ["hoverSelectedBackground"]) val hoverSelectedBackground: String? = null,
        @SerializedName("suggestion_letters", alternate = ["candy", "suggestionLetters"]) val suggestionLetters: String? = null,
        @SerializedName("suggestion_background", alternate = ["candy_background", "suggestions_background", "suggestionsBackground"]) val suggestionBackground: String? = null,
        @SerializedName("suggestion_selected_letters", alternate = ["candyfocus", "suggestionSelectedLetters"]) val suggestionSelectedLetters: String? = null,
        @SerializedName("spacebar_letters", alternate = ["spacebarLetters"]) val spacebarLetters: String? = null,
        @SerializedName("spacebar_background", alternate = ["spacebar", "spacebarBackground"]) val spacebarBackground: String? = null,
        @SerializedName("spacebar_background_pressed", alternate = ["spacebarBackgroundPressed"]) val spacebarBackgroundPressed: String? = null,
        @SerializedName("home_background", alternate = ["homerow", "homeRow", "homeBackground"]) val homeBackground: String? = null,
        @SerializedName("swipe_line", alternate = ["swipeLine"]) val swipeLine: String? = null,
        @SerializedName("track_pad_cursor", alternate = ["trackPadCursor"]) val trackPadCursor: String? = null,
        @SerializedName("safe_key_letters", alternate = ["safeKeyLetters"]) val safeKeyLetters: String? = null,
        @SerializedName("hint_letters", alternate = ["hintLetters"]) val hintLetters: String? = null,

        @SerializedName("dimmed") val dimmed: String? = null,
        @SerializedName("swipe") val swipe: String? = null,
        @SerializedName("swipe_caps") val swipeCaps: String? = null,
        @SerializedName("outline") val outline: String? = null
    )

    /**
     * Values are copied as given, with no unit conversion here. When a field is absent,
     * toKeyboardTheme substitutes 5, 2.5, 6, 74, 42, 3 and 1 respectively.
     */
    data class Dimensions(
        @SerializedName("keycap_spacing_vertical", alternate = ["keycapSpacingVertical"]) val keycapSpacingVertical: Float? = null,
        @SerializedName("keycap_spacing_horizontal", alternate = ["keycapSpacingHorizontal"]) val keycapSpacingHorizontal: Float? = null,
        @SerializedName("keycap_corner_radius", alternate = ["keycapCornerRadius"]) val keycapCornerRadius: Float? = null,
        @SerializedName("key_hover_height", alternate = ["keyHoverHeight"]) val keyHoverHeight: Float? = null,
        @SerializedName("key_hover_width", alternate = ["keyHoverWidth"]) val keyHoverWidth: Float? = null,
        @SerializedName("key_shadow_height", alternate = ["keyShadowHeight"]) val keyShadowHeight: Float? = null,
        @SerializedName("key_hover_corner_radius", alternate = ["keyHoverCornerRadius"]) val keyHoverCornerRadius: Float? = null

    )

    /**
     * The first gradient entry is also the solid background colour. It is the last themed fallback
     * for hover, hover-selected and pressed-button colours, so a theme with a single gradient
     * colour still sets all of them.
     */
    data class Background(
        val gradient: List<String>?,
        @SerializedName("image_filename", alternate = ["image"]) val imageFilename: String? = null,
        @SerializedName("image_alpha", alternate = ["image-alpha"]) val imageAlpha: Float? = null,
        @SerializedName("image_position", alternate = ["position"]) val imagePosition: String? = null,
        @SerializedName("image_preview", alternate = ["preview"]) val imagePreview: String? = null
    )

    data class CompanionTheme(
        @SerializedName("is_dark") val isDark: Boolean = false,
        @SerializedName("key") val key: String? = null
    )

    /**
     * A null list stays null, so the caller's ?: chain moves on to the next source. An empty list
     * maps to an empty list and ends the chain: an empty forceJsonTiles yields no tile icons even
     * when the theme has its own.
     */
    private fun convertTiles(icons: List<Icon>?): List<String>? =
        icons?.map(Icon::text)

    /**
     * Returns null for a null or empty string and also for text that Color.parseColor rejects, so
     * a malformed theme value behaves like an absent one and the fallback chains go on instead of
     * throwing.
     */
    private fun parseColor(color: String?): Int? =
        try {
            // Color.parseColor accepts "#RRGGBB", which it gives full alpha, "#AARRGGBB" and a set
            // of colour names. For example "#80FF0000" gives 0x80FF0000 and "#FF0000" gives
            // 0xFFFF0000.
            color?.takeIf { it.isNotEmpty() }?.let(Color::parseColor)
        } catch (e: IllegalArgumentException) {
            null
        }

    // A colour with zero alpha counts as unset
    private fun parseOptionalColor(color: String?): Int? =
        parseColor(color)
            ?.takeIf { ((it shr 24) and 0xFF) != 0 }

    /**
     * Entries that fail to parse are dropped instead of ending the list, so ["#000000", "oops",
     * "#FFFFFF"] gives two colours, and a list of only bad entries gives an empty list, not null.
     * toKeyboardTheme reads the solid background from the raw first entry. If that entry is bad,
     * background falls back to the default while backgroundGradient still holds the later valid
     * colours.
     */
    private fun parseGradient(colors: List<String>?): List<Int>? =
        colors?.mapNotNull(this::parseColor)

    /**
     * Accepts the "tile" icon either as one string or as an array of strings, and returns a list
     * in both cases so toKeyboardTheme handles a single shape.
     */
    private fun parseIcons(values: JsonElement?): List<String>? =
        if (values != null && values.isJsonPrimitive) {
            // A number or boolean primitive comes back in its string form, so 7 becomes "7".
            listOf(values.asString)
        } else {
            // An empty array gives null rather than an empty list, so toKeyboardTheme falls
            // through to the default tiles. Any other shape, such as an object, also gives null.
            values
                ?.takeIf { it.isJsonArray }
                ?.asJsonArray
                ?.mapNotNull { it.asString }
                ?.takeIf { it.isNotEmpty() }
        }

    /**
     * Each flag compares against the one extra value, so at most one of the six effect flags is
     * true. A missing isUserTheme counts as false.
     */
    private fun parseThemeExtras() = ThemeExtras(
        chameleon = extra == Extra.CHAMELEON,
        rainbow = extra == Extra.RAINBOW,
        twinkles = extra == Extra.TWINKLES,
        timeLapse = extra == Extra.TIME_LAPSE,
        swipeChange = extra == Extra.SWIPE_CHANGE,
        lookFeelSystem = extra == Extra.LOOK_FEEL_SYSTEM,
        userTheme = this.isUserTheme ?: false
    )

    /**
     * Each ?: chain stops at the first value that parses. The order is the element's own key, then
     * a more general key, then key letters or the first gradient colour, then the caller's
     * default. parseOptionalColor skips zero alpha but parseColor keeps it: a keyLetters of
     * "#00000000" is used as is, while a transparent buttonLetters falls through to keyLetters.
     * Hover-selected colours swap the pair, so the letters default to the background and the
     * background to the key letters. keyShadow, keyBackground, suggestionBackground, hint, home,
     * swipe and the button background chains have no final default and may end null. Example:
     * gradient ["#112233"] alone gives buttonBackgroundPressed 0xFF112233.
     */
    fun toKeyboardTheme(
        key: String,
        defaultForeground: Int,
        defaultBackground: Int,
        defaultJsonTiles: List<Icon>?,
        forceJsonTiles: List<Icon>?
    ): KeyboardTheme = KeyboardTheme(
        key = key,
        name = this.name ?: key,
        background = parseColor(background?.gradient?.getOrNull(0)) ?: defaultBackground,
        backgroundGradient = parseGradient(background?.gradient),
        imageAlpha = background?.imageAlpha ?: 1F,
        imagePosition = ThemeImageType.find(background?.imagePosition) ?: ThemeImageType.SCALE,
        keyShadow = parseOptionalColor(colors?.keyShadow),
        keyLetters = parseColor(colors?.keyLetters) ?: defaultForeground,
        keyBackground = parseOptionalColor(colors?.keyBackground),

        hoverLetters = parseOptionalColor(colors?.hoverLetters) ?: parseColor(colors?.keyLetters) ?: defaultForeground,
        hoverBackground = parseColor(colors?.hoverBackground) ?: parseColor(background?.gradient?.getOrNull(0)) ?: defaultBackground,
        hoverSelectedLetters = parseOptionalColor(colors?.hoverSelectedLetters) ?: parseColor(background?.gradient?.getOrNull(0)) ?: defaultBackground,
        hoverSelectedBackground = parseOptionalColor(colors?.hoverSelectedBackground) ?: parseColor(colors?.keyLetters) ?: defaultForeground,

        suggestionLetters = parseColor(colors?.suggestionLetters) ?: parseColor(colors?.keyLetters) ?: defaultForeground,
        suggestionSelectedLetters = parseColor(colors?.suggestionSelectedLetters) ?: parseColor(colors?.keyLetters) ?: defaultForeground,
        suggestionBackground = parseColor(colors?.suggestionBackground),

        buttonLetters = parseOptionalColor(colors?.buttonLetters) ?: parseColor(colors?.keyLetters) ?: defaultForeground,
        buttonBackground = parseOptionalColor(colors?.buttonBackground) ?: parseOptionalColor(colors?.keyBackground),
        buttonBackgroundPressed = parseOptionalColor(colors?.buttonBackgroundPressed) ?: parseColor(colors?.hoverBackground) ?: parseColor(background?.gradient?.getOrNull(0)) ?: defaultBackground,
        buttonActionLetters = parseOptionalColor(colors?.buttonActionLetters) ?: parseOptionalColor(colors?.buttonLetters) ?: parseColor(colors?.keyLetters) ?: defaultForeground,
        buttonActionBackground = parseOptionalColor(colors?.buttonActionBackground) ?: parseOptionalColor(colors?.buttonBackground) ?: parseOptionalColor(colors?.keyBackground),
        buttonActionBackgroundPressed = parseOptionalColor(colors?.buttonActionBackgroundPressed) ?: parseOptionalColor(colors?.buttonBackgroundPressed) ?: parseColor(colors?.hoverBackground) ?: parseColor(background?.gradient?.getOrNull(0)) ?: defaultBackground,
        buttonShiftLetters = parseOptionalColor(colors?.buttonShiftLetters) ?: parseOptionalColor(colors?.buttonLetters) ?: parseColor(colors?.keyLetters) ?: defaultForeground,
        buttonShiftBackground = parseOptionalColor(colors?.buttonShiftBackground) ?: parseOptionalColor(colors?.buttonBackground) ?: parseOptionalColor(colors?.keyBackground),
        buttonShiftBackgroundPressed = parseOptionalColor(colors?.buttonShiftBackgroundPressed) ?: parseOptionalColor(colors?.buttonBackgroundPressed) ?: parseColor(colors?.hoverBackground) ?: parseColor(background?.gradient?.getOrNull(0)) ?: defaultBackground,
        buttonBackspaceLetters = parseOptionalColor(colors?.buttonBackspaceLetters) ?: parseOptionalColor(colors?.buttonLetters) ?: parseColor(colors?.keyLetters) ?: defaultForeground,
        buttonBackspaceBackground = parseOptionalColor(colors?.buttonBackspaceBackground) ?: parseOptionalColor(colors?.buttonBackground) ?: parseOptionalColor(colors?.keyBackground),
        buttonBackspaceBackgroundPressed = parseOptionalColor(colors?.buttonBackspaceBackgroundPressed) ?: parseOptionalColor(colors?.buttonBackgroundPressed) ?: parseColor(colors?.hoverBackground) ?: parseColor(background?.gradient?.getOrNull(0)) ?: defaultBackground,
        spacebarLetters = parseOptionalColor(colors?.spacebarLetters) ?: parseOptionalColor(colors?.buttonLetters) ?: parseColor(colors?.keyLetters) ?: defaultForeground,
        spacebarBackground = parseOptionalColor(colors?.spacebarBackground) ?: parseOptionalColor(colors?.buttonBackground) ?: parseOptionalColor(colors?.keyBackground),
        spacebarBackgroundPressed = parseOptionalColor(colors?.spacebarBackgroundPressed) ?: parseOptionalColor(colors?.buttonBackgroundPressed) ?: parseColor(colors?.hoverBackground) ?: parseColor(background?.gradient?.getOrNull(0)) ?: defaultBackground,

        swipeLine = parseOptionalColor(colors?.swipeLine) ?: parseOptionalColor(colors?.buttonActionBackground) ?: parseColor(colors?.keyLetters) ?: defaultForeground,
        trackPadCursor = parseOptionalColor(colors?.trackPadCursor) ?: parseColor(colors?.keyLetters) ?: defaultForeground,

        tileIcons = convertTiles(forceJsonTiles) ?: parseIcons(icons?.get("tile")) ?: convertTiles(defaultJsonTiles),
        keycapSpacingVertical = dimensions?.keycapSpacingVertical ?: 5f,
        keycapSpacingHorizontal = dimensions?.keycapSpacingHorizontal ?: 2.5f,
        keycapCornerRadius = dimensions?.keycapCornerRadius ?: 6f,
        keyHoverHeight = dimensions?.keyHoverHeight ?: 74f,
        keyHoverWidth = dimensions?.keyHoverWidth ?: 42f,
        keyHoverCornerRadius = dimensions?.keyHoverCornerRadius ?: 3f,
        keyShadowHeight = dimensions?.keyShadowHeight ?: 1f,

        hintLetters = parseOptionalColor(colors?.hintLetters),
        homeBackground = parseOptionalColor(colors?.homeBackground),
        swipe = parseOptionalColor(colors?.swipe),
        swipeCaps = parseOptionalColor(colors?.swipeCaps),

        safeKeyLetters = parseOptionalColor(colors?.safeKeyLetters) ?: parseColor(colors?.keyLetters) ?: defaultForeground,

        // Extra properties
        extras = this.parseThemeExtras()
    )

}
