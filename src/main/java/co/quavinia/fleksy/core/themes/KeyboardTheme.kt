/*
 * Holds a keyboard's colours, background image, key sizes and sounds as one data value; most
 * colours that are not given fall back to other colours through constructor defaults. Two mutable
 * fields, an image's dominant colour and a runtime gradient, are set after construction and feed
 * safeBackground, which picks a single colour for the area above the keys.
 */
package co.quavinia.fleksy.core.themes

import android.animation.ArgbEvaluator
import co.quavinia.fleksy.core.keyboard.KeyboardHelper
import java.io.File

/**
 * Defaults may refer to earlier parameters, so one unset colour cascades: buttonShiftLetters takes
 * buttonLetters, which takes keyLetters; the elvis fallbacks only act when an earlier value is
 * explicitly passed as null.
 */
@Suppress("MagicNumber")
data class KeyboardTheme(
    val key: String,
    val name: String = key,
    val background: Int,
    val backgroundGradient: List<Int>? = null,
    val image: File? = null,
    val imageAlpha: Float = 1F,
    val imagePosition: ThemeImageType = ThemeImageType.SCALE,
    val keyLetters: Int,
    val keyBackground: Int? = null,
    val keyShadow: Int? = null,
    val hoverLetters: Int = keyLetters,
    val hoverBackground: Int = background,
    val hoverSelectedLetters: Int? = background,
    val hoverSelectedBackground: Int? = keyLetters,
    val suggestionLetters: Int = keyLetters,
    val suggestionSelectedLetters: Int = keyLetters,
    val suggestionBackground: Int? = null,
    val buttonLetters: Int? = keyLetters,
    val buttonBackground: Int? = keyBackground,
    val buttonBackgroundPressed: Int? = hoverBackground,
    val buttonActionLetters: Int? = buttonLetters,
    val buttonActionBackground: Int? = buttonBackground,
    val buttonActionBackgroundPressed: Int? = hoverBackground,
    val buttonShiftLetters: Int? = buttonLetters ?: keyLetters,
    val buttonShiftBackground: Int? = buttonBackground ?: keyBackground,
    val buttonShiftBackgroundPressed: Int? = buttonBackgroundPressed ?: hoverBackground,
    val buttonBackspaceLetters: Int? = buttonLetters ?: keyLetters,
    val buttonBackspaceBackground: Int? = buttonBackground ?: keyBackground,
    val buttonBackspaceBackgroundPressed: Int? = buttonBackgroundPressed ?: hoverBackground,
    val spacebarLetters: Int? = buttonLetters,
    val spacebarBackground: Int? = buttonBackground,
    val spacebarBackgroundPressed: Int? = buttonBackgroundPressed,
    val swipeLine: Int = buttonActionBackground ?: keyLetters,
    val trackPadCursor: Int = keyLetters,
    val tileIcons: List<String>? = null,
    val keycapSpacingVertical: Float = 5F,
    val keycapSpacingHorizontal: Float = 2.5F,
    val keycapCornerRadius: Float = 6F,
    val keyHoverHeight: Float = 74F,
    val keyHoverWidth: Float = 42F,
    val keyHoverCornerRadius: Float = 3F,
    val keyShadowHeight: Float = 1F,
    val hintLetters: Int? = null,
    val homeBackground: Int? = null,
    val swipe: Int? = null,
    val swipeCaps: Int? = null,
    val outline: Int? = null,
    val accent: Int = hoverBackground,
    val safeKeyLetters: Int = keyLetters,
    val sounds: ThemeSounds? = null,
    val extras: ThemeExtras = ThemeExtras()
) {

    // Declared in the body, so these two are left out of equals, hashCode, toString and copy; a
    // copied theme starts with both null.
    var dominantImageColor: Int? = null
    var dynamicBackgroundGradient: IntArray? = null

    // First non-null wins: image colour, then the gradient sample, then the flat background.
    val safeBackground: Int
        get() = dominantImageColor ?: aboveLayoutSafeBackground ?: background

    // Gradient colour at the top bar's share of the image container height
    private val aboveLayoutSafeBackground: Int?
        get() = (dynamicBackgroundGradient ?: backgroundGradient?.toIntArray())?.let {
            val screenHeight = KeyboardHelper.getImageContainerHeight()
            val topBarHeight = KeyboardHelper.getTopBarHeight()
            when {
                // With one colour or unknown heights, the first colour is used, and an empty array
                // gives null. Otherwise only the first two colours are blended: a 60-high top bar
                // in a 300-high container gives a colour 20% of the way toward the second.
                it.size <= 1 || screenHeight <= 0 || topBarHeight <= 0 -> it.getOrNull(0)
                else -> ArgbEvaluator().evaluate(topBarHeight / screenHeight, it[0], it[1]) as Int
            }
        }

    companion object {
        /**
         * Same values as the constructor's spacing, radius and size defaults.
         */
        const val DEFAULT_KEYCAP_SPACING_VERTICAL = 5F
        const val DEFAULT_KEYCAP_SPACING_HORIZONTAL = 2.5F
        const val DEFAULT_KEYCAP_CORNER_RADIUS = 6F
        const val DEFAULT_KEY_HOVER_HEIGHT = 74F
        const val DEFAULT_KEY_HOVER_WIDTH = 42F
        const val DEFAULT_KEY_HOVER_CORNER_RADIUS = 3F
        const val DEFAULT_KEY_SHADOW_HEIGHT = 1F
    }

}
