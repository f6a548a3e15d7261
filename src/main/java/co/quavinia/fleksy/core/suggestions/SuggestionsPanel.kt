/*
 * Draws a strip of equal cells: a status message left of cell 0, the dictionary icon in cell 0,
 * and each suggestion i in cell i + 1. It scrolls the strip by animating translationX so that a
 * given cell sits at the left edge. showStatus scrolls the status cell into view and sets
 * pendingScroll, so the animator's end listener scrolls back to selectedIndex, while jumpToIndex
 * cancels that and places the strip at once. applyTheme keeps each color's alpha, so updateAlpha
 * can fade the paints from those base values.
 */
package co.quavinia.fleksy.core.suggestions

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import co.quavinia.fleksy.core.R
import co.quavinia.fleksy.core.keyboard.Icon
import co.quavinia.fleksy.core.keyboard.KeyboardHelper
import co.quavinia.fleksy.core.themes.KeyboardTheme

class SuggestionsPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    var suggestions: Array<out String> = arrayOf()
    var selectedIndex = zeroIndex
    var fitToWidth = false
    var showDictionaryIcon = false
    /**
     * Cell width when fitToWidth is off; onSizeChanged sets it to a third of the width, so it is 0
     * until the first layout.
     */
    var fallbackCellSize = 0f
    var pendingScroll = false
    var statusMessage: String? = null
    var highlightColor: Int? = null
    /**
     * Alpha bytes of the theme's two letter colors, 0 to 255. updateAlpha scales from these rather
     * than from the already faded paint alpha.
     */
    var primaryAlpha = 255
    var secondaryAlpha = 255
    var alphaScale = 1f


    val highlightBounds = RectF()

    val textPaint = createPaint(KeyboardHelper.getRegularTypeface(), KeyboardHelper.getMinFontSize())
    val selectedTextPaint = createPaint(KeyboardHelper.getRegularTypeface(), KeyboardHelper.getMinFontSize())
    val iconPaint = createPaint(KeyboardHelper.getIconsTypeface(), KeyboardHelper.getMidFontSize())
    val selectedIconPaint = createPaint(KeyboardHelper.getIconsTypeface(), KeyboardHelper.getMidFontSize())

    val highlightPaint = Paint()

    fun animateScroll(index: Int, delay: Long) {
        with(scrollAnimator) {
            startDelay = delay
            // Starts from the current offset, so an interrupted scroll carries on from where it
            // stopped; with cells of 300, index 2 ends at -600 and index -1 at +300.
            setFloatValues(translationX, -(index * cellSize))
            start()
        }
    }

    fun showStatus(learned: Boolean) {
        statusMessage = if (learned) {
            learnedLabel
        } else {
            forgotLabel
        }
        pendingScroll = true
        // The status cell sits left of the first suggestion
        animateScroll(-1, 0)
    }

    fun jumpToIndex(index: Int) {
        // Cancelling stops any running scroll from overwriting the translationX set below; the
        // pending scroll back is dropped first, as cancel also runs the end listener.
        pendingScroll = false
        scrollAnimator.cancel()
        selectedIndex = index
        statusMessage = null
        translationX = -(index * cellSize)
        updateAlpha(1f)
        postInvalidate()
    }

    /**
     * With fitToWidth each suggestion gets an equal share: width 900 and three suggestions give
     * 300.
     */
    private val cellSize: Float get() = if (fitToWidth) width.toFloat() / suggestions.size else fallbackCellSize

    /**
     * Ascent is negative, so this is the baseline-to-middle offset: ascent -30 and descent 8 give
     * -11, and a baseline at height / 2 + 11 centers the glyphs. It reads the paints, so it must
     * stay declared after them.
     */
    private val textBaselineOffset = (textPaint.descent() + textPaint.ascent()) / 2
    private val iconBaselineOffset = (iconPaint.descent() + iconPaint.ascent()) / 2
    private val textVerticalCenter get() = height / 2f - textBaselineOffset

    private val learnedLabel = context.getString(R.string.suggestions_suggestion_learned)
    private val forgotLabel = context.getString(R.string.suggestions_suggestion_forgot)

    private val scrollAnimator by lazy {
        ValueAnimator().apply {
            interpolator = DecelerateInterpolator()
            duration = 250
            addUpdateListener {
                translationX = it.animatedValue as Float
                invalidate()
            }
            addListener(ScrollEndListener(this@SuggestionsPanel))
        }
    }

    fun createPaint(typeface: Typeface, textSize: Float): Paint {
        val paint = Paint()
        paint.typeface = typeface
        paint.textSize = textSize
        paint.textAlign = Paint.Align.CENTER
        paint.isAntiAlias = true
        paint.isSubpixelText = true
        return paint
    }

    /**
     * Suggestions in the theme's suggestion letters, the selected one and the dictionary icon while
     * the status shows in its selected letters, over its suggestion background when it has one.
     */
    fun applyTheme(theme: KeyboardTheme) {
        // The top byte of the ARGB color: 0x80FFFFFF gives 128.
        primaryAlpha = theme.suggestionLetters ushr 24
        secondaryAlpha = theme.suggestionSelectedLetters ushr 24
        textPaint.setPaintColor(theme.suggestionLetters)
        iconPaint.setPaintColor(theme.suggestionLetters)
        selectedTextPaint.setPaintColor(theme.suggestionSelectedLetters)
        selectedIconPaint.setPaintColor(theme.suggestionSelectedLetters)
        highlightColor = theme.suggestionBackground
        // A null background leaves the old paint color, but onDraw then skips the rectangle
        // because highlightColor is null.
        theme.suggestionBackground?.let { highlightPaint.color = it }
        postInvalidate()
    }

    fun updateAlpha(alpha: Float) {
        // Negative factors clamp to 0; the factor also scales colors that setPaintColor applies
        // later.
        alphaScale = alpha.coerceAtLeast(0f)
        textPaint.alpha = (primaryAlpha * alphaScale).toInt()
        selectedTextPaint.alpha = (secondaryAlpha * alphaScale).toInt()
        iconPaint.alpha = (primaryAlpha * alphaScale).toInt()
        selectedIconPaint.alpha = (secondaryAlpha * alphaScale).toInt()
    }

    // Applies the color, scaling its own alpha by the current fade
    fun Paint.setPaintColor(color: Int) {
        setColor(color)
        alpha = ((color ushr 24) * alphaScale).toInt()
    }

    override fun onDraw(canvas: Canvas) {
        if (highlightColor != null) {
            // Offsetting by -translationX keeps the rectangle over the on-screen area at any
            // scroll position.
            highlightBounds.left = -translationX
            highlightBounds.top = 0f
            highlightBounds.bottom = height.toFloat()
            highlightBounds.right = width - translationX
            canvas.drawRect(highlightBounds, highlightPaint)
        }
        if (showDictionaryIcon) {
            if (statusMessage != null) {
                // Center of cell -1, which the scroll to index -1 in showStatus brings to the left
                // edge.
                canvas.drawText(statusMessage!!,  (-1 * cellSize) + cellSize / 2, textVerticalCenter, selectedTextPaint)
            }
            // A positive translationX means the status cell is in view, and the icon then takes
            // the selected color.
            canvas.drawText(Icon.DICTIONARY.text, cellSize / 2, height / 2f - iconBaselineOffset, if (translationX > zeroIndex) selectedIconPaint else iconPaint)
        }
        // Suggestion i sits at the center of cell i + 1: with cells of 300, index 0 is drawn at
        // 450.
        suggestions.forEachIndexed { index, text ->
            canvas.drawText(text, cellSize * (index + 1) + (cellSize / 2f), textVerticalCenter, if (index == selectedIndex) selectedTextPaint else textPaint)
        }
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        // Without fitToWidth, three cells share the width
        fallbackCellSize = (width / 3f)
    }

    companion object {
        const val zeroIndex = 0
    }
}
