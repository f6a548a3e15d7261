package co.quavinia.fleksy.core.keyboard

import android.content.Context

import co.quavinia.fleksy.core.R
import co.quavinia.fleksy.core.common.DeviceUtils

/**
 * Contains the computed proportions for each state of the keyboard based on the current screen size.
 */
class KeyboardDimensions(
    context: Context,
    private val keyboardSize: KeyboardSize,
    rows: Int,
    horizontalPadding: Int = 0,
    keyboardFontRatio: Float = 1.0F,
) {

    /**
     * Maximum keyboard height from the dimension resources, scaled to the device.
     */
    private val maxHeight: Float = DeviceUtils.scaleToDevice(context.resources.getDimension(R.dimen.max_keyboard_height))

    /**
     * Read once at construction, so a rotation or resize needs a new instance to take effect.
     */
    private val screenHeight: Int = DeviceUtils.screenHeight(context)

    /**
     * Every ratio and overlap below scales with this level, so sizes shrink or grow together.
     */
    private val rowLevel = keyboardSize.rowLevel

    /**
     * The width of the keyboard.
     */
    val keyboardWidth: Float

    /**
     * The exact height of the keyboard.
     */
    val keyboardHeight: Float

    // Layout state 4 uses the mini keyboard height
    fun getKeyboardHeightForLayout(layoutState: Int): Float = when (layoutState) {
        // Any other state, including unknown values, falls back to the normal height.
        4 -> keyboardHeightMini
        else -> keyboardHeightNormal
    }

    // Ratios

    private val screenRowRatio = BASE_SCREEN_RATIO / rows

    /**
     * Portrait gives 1/5.25 and landscape 1/6, so each size step removes less height in landscape.
     */
    private val decreaseRatio = 1 / when(DeviceUtils.isLandscape()) {
        true -> 6f
        else -> 5.25f
    }

    /**
     * With a rowLevel of 2 this is 0.18 * 0.9 = 0.162; a higher level gives a smaller hint font.
     */
    private val hintFontRatio = 0.18f * (1 - rowLevel / 20f)

    private val tinyFontRatio = 0.22f * (1 - rowLevel / 20f)

    private val minFontRatio = 0.25f * (1 - rowLevel / 20f)

    /**
     * The Medium variants fix the level at MEDIUM so that their sizes do not follow the selected
     * keyboard size.
     */
    private val minFontRatioMedium = 0.25f * (1 - KeyboardSize.MEDIUM.rowLevel / 20f)

    private val midFontRatio = 0.35f * (1 - rowLevel / 15f)

    private val midFontRatioMedium = 0.35f * (1 - KeyboardSize.MEDIUM.rowLevel / 15f)

    /**
     * This one grows with rowLevel, unlike the min and mid font ratios, which shrink.
     */
    private val maxFontRatio = 0.45f * (1 + rowLevel / 10f)

    private val maxFontRatioMedium = 0.45f * (1 + KeyboardSize.MEDIUM.rowLevel / 10f)

    private val minPopRatio = 0.30f * (1 - rowLevel / 20f)

    private val maxPopRatio = 0.70f * (1 + rowLevel / 20f)

    private val maxCandyBarRatio = (1 + rowLevel / 10f) / 3

    private val minCandyBarRatio = 1.0f / 3

    private val contentBarRatio = 2.0f / 3

    private val extensionBarRatio = 0.9f

    private val extensionPagerIndicatorRatio = 0.4f / 6

    // Sizes

    private val maxKeyboardSize = Math.floor((screenHeight * BASE_SCREEN_RATIO).toDouble()).toFloat()

    private val screenRowSize = screenHeight * screenRowRatio

    private val baseRowSize = maxHeight / BASE_ROWS

    /**
     * A row never exceeds its share of the screen height, even when the resource height would
     * allow more.
     */
    private val currentRowSize = Math.min(baseRowSize, screenRowSize)

    private val overlapSize = decreaseRatio * currentRowSize

    private val overlapRowSize = rowLevel * overlapSize

    private val midOverlapRowSize = KeyboardSize.MEDIUM.rowLevel * overlapSize

    /**
     * BIG is the largest overlap this class uses, so maxRowSize is the smallest base row after
     * that overlap.
     */
    private val maxOverlapRowSize = KeyboardSize.BIG.rowLevel * overlapSize

    private val midRowSize = currentRowSize - midOverlapRowSize

    private val midBaseRowSize = baseRowSize - midOverlapRowSize

    /**
     * The height of one row on the keyboard.
     */
    val rowSize = currentRowSize - overlapRowSize

    /**
     * The maximum height of one row on the keyboard.
     */
    val maxRowSize = baseRowSize - maxOverlapRowSize

    // Fonts

    val maxFontSizeMedium = maxFontRatioMedium * midRowSize * keyboardFontRatio

    /**
     * This scales with rowSize, but the mid, min, tiny and hint fonts use maxRowSize and do not.
     */
    val maxFontSize = maxFontRatio * rowSize * keyboardFontRatio

    val midFontSizeMedium = midFontRatioMedium * maxRowSize * keyboardFontRatio

    val midFontSize = midFontRatio * maxRowSize * keyboardFontRatio

    val minFontSizeMedium = minFontRatioMedium * maxRowSize * keyboardFontRatio

    val minFontSize = minFontRatio * maxRowSize * keyboardFontRatio

    val tinyFontSize = tinyFontRatio * maxRowSize * keyboardFontRatio

    val hintFontSize = maxRowSize * hintFontRatio * keyboardFontRatio

    // Keys

    val maxPopSize = maxRowSize * maxPopRatio

    val minPopSize = maxRowSize * minPopRatio

    // Candy bar

    val maxCandyBarSize = maxRowSize * maxCandyBarRatio

    val minCandyBarSize = midRowSize * minCandyBarRatio

    /**
     * This is the extra height the candy bar gains going from its minimum to its maximum size.
     */
    val candyBarPadding = maxCandyBarSize - minCandyBarSize

    // Content Bar

    val contentBarSize = rowSize * contentBarRatio

    val contentBarSizeMedium = midRowSize * contentBarRatio

    // Extension bar

    val extensionBarSize = midBaseRowSize * extensionBarRatio

    // Pagination
    val extensionPagerIndicatorSize = midRowSize * extensionPagerIndicatorRatio

    /**
     * Returns the normal mode keyboard height if it fits on screen, otherwise it is decreased
     * back to the maximum possible height automatically.
     */
    private val keyboardHeightNormal = Math.min(
        maxHeight,
        maxKeyboardSize
    ).let { it - getDecreaseAmount(it) }
    /**
     * Returns the mini keyboard height: 75% of the decreased maximum height when that fits
     * on screen, otherwise the decreased maximum screen height.
     */
    private val keyboardHeightMini = (maxHeight * 0.75f < maxKeyboardSize).let { fitsMini ->
        (if (fitsMini) maxHeight else maxKeyboardSize).let { regularHeight -> regularHeight - getDecreaseAmount(regularHeight) }
            .let { normalKeyboardHeight ->
                if (fitsMini) normalKeyboardHeight * 0.75f else normalKeyboardHeight
            }
    }

    /**
     * Amount to subtract from a height, larger for smaller keyboard sizes and negative for the largest ones.
     */
    private fun getDecreaseAmount(h: Float) = decreaseRatio * when (keyboardSize) {
        // In portrait MEDIUM removes h/5.25, so 1050 px becomes 850 px; BIG removes nothing, and
        // XL and XXL add height.
        KeyboardSize.XXS -> h * 3
        KeyboardSize.XS -> h * 2.5f
        KeyboardSize.SMALL -> h * 2
        KeyboardSize.MEDIUM -> h * 1
        KeyboardSize.MEDIUM_BIG -> h * 0.5f
        KeyboardSize.BIG -> 0.0f
        KeyboardSize.XL -> h * -0.5f
        KeyboardSize.XXL -> h * -1
    }

    /**
     * The companion constants are compile-time values, so they are ready before the property
     * initializers read them.
     */
    companion object {

        /**
         * The total possible rows on the keyboard.
         */
        private const val BASE_ROWS = 4

        /**
         * Maximum height of the keyboard as a percentage of screen size.
         */
        private const val BASE_SCREEN_RATIO = 0.55f
    }

    /**
     * This runs after every property initializer above, so rowSize is already set here.
     */
    init {
        keyboardWidth = DeviceUtils.screenWidth(context).toFloat() - horizontalPadding
        // This is floored to whole pixels and can differ from the heights returned by
        // getKeyboardHeightForLayout.
        keyboardHeight = Math.floor((rowSize * rows).toDouble()).toFloat()
    }
}
