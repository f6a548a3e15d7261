/*
 * Draws a translucent trackpad overlay with a centered "select all" label and concentric rings
 * marking the cursor. Callers pass finger positions to moveCursor, which tests a square around the
 * point against the label's bounds and fires onSelectAllEnter or onSelectAllExit only when that
 * overlap changes. fadeIn and fadeOut drive one animator whose progress scales the view alpha,
 * ring radius and drawn alphas, and reaching zero hides the view. Colors start as white and black
 * until applyTheme replaces them.
 */
package co.quavinia.fleksy.core.trackpad

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import co.quavinia.fleksy.core.R
import co.quavinia.fleksy.core.common.extensions.resources.dp2px
import co.quavinia.fleksy.core.common.extensions.resources.getLocale
import co.quavinia.fleksy.core.keyboard.KeyboardHelper
import co.quavinia.fleksy.core.themes.KeyboardTheme

class TrackPadPanel : View {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    var onSelectAllEnter: (() -> Unit)? = null

    var onSelectAllExit: (() -> Unit)? = null

    private val cursorPaint = Paint().apply {
        isAntiAlias = true
    }

    internal val labelPaint = createTextPaint()

    /**
     * Ranges from 0, fully faded out, to 1, fully shown.
     */
    private var fadeProgress = 0f

    private var backgroundColor = Color.WHITE

    private var textColor = Color.BLACK

    private var cursorPoint = PointF()

    /**
     * True while the cursor square overlaps the label; it selects the dimmed button and
     * text-colored label in onDraw.
     */
    private var cursorInside = false

    private val buttonDrawable = ContextCompat.getDrawable(context, R.drawable.drawable_button_rounded)

    private val cursorRadius = resources.dp2px(70f)

    private val labelTop = resources.dp2px(16f)

    /**
     * Must stay after labelPaint, because property initializers run in order and createLabel
     * measures text with that paint.
     */
    internal var label = createLabel()

    private val fadeAnimator = ValueAnimator().apply {
        interpolator = DecelerateInterpolator()
        duration = 250
        addUpdateListener {
            fadeProgress = it.animatedValue as Float
            alpha = fadeProgress
            postInvalidate()
        }
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                // Hide the panel once it has fully faded out
                if (fadeProgress == 0f) {
                    visibility = View.GONE
                }
            }

            override fun onAnimationCancel(animation: Animator) {
                Unit
            }

            override fun onAnimationRepeat(animation: Animator) {
                Unit
            }

            override fun onAnimationStart(animation: Animator) {
                Unit
            }
        })
    }

    override fun onDraw(canvas: Canvas) {
        canvas.clipRect(0, 0, width, height)

        buttonDrawable?.let { drawable ->
            drawable.bounds = computeLabelBounds(label)
            // Alpha 102 of 255 dims the button while the cursor is over it; at half fade that
            // becomes 51.
            drawable.alpha = ((if (cursorInside) 102 else 255) * fadeProgress).toInt()
            drawable.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP)
            drawable.draw(canvas)
        }

        // The label uses the background color on the solid button and the text color on the dimmed
        // one, so it stays readable in both states.
        labelPaint.color = if (cursorInside) textColor else backgroundColor
        labelPaint.alpha = (255 * fadeProgress).toInt()
        // Adding the label's baseline to labelTop places the text inside the rect computed above.
        canvas.drawText(label.text, width / 2f, labelTop + label.baseline, labelPaint)

        // All three rings share the cursor center and are drawn largest first, so the smaller,
        // more opaque rings sit on top; at full fade the innermost has radius cursorRadius / 2 and
        // alpha 240.
        drawRing(canvas, cursorPoint, 102, 1f)
        drawRing(canvas, cursorPoint, 140, .75f)
        drawRing(canvas, cursorPoint, 240, .5f)
    }

    /**
     * Writes into the label's own Rect and returns it, so each call overwrites the previous result
     * rather than allocating.
     */
    fun computeLabelBounds(label: Label): Rect {
        val bounds = label.bounds
        val centerX = width / 2f
        val labelHalfWidth = label.width / 2f
        bounds.left = (centerX - labelHalfWidth).toInt()
        bounds.top = labelTop.toInt()
        bounds.right = (centerX + labelHalfWidth).toInt()
        bounds.bottom = (labelTop + label.height).toInt()
        return bounds
    }

    fun moveCursor(point: PointF) {
        cursorPoint = point
        val wasInside = cursorInside
        val bounds = computeLabelBounds(label)
        // Treats the cursor as a square of side 2 * cursorRadius around the point; any overlap
        // with the label counts.
        cursorInside = bounds.intersects(
                (point.x - cursorRadius).toInt(),
                (point.y - cursorRadius).toInt(),
                (point.x + cursorRadius).toInt(),
                (point.y + cursorRadius).toInt()
        )
        // Callbacks fire only on transitions, so further moves within the label call neither.
        if (!wasInside && cursorInside) {
            onSelectAllEnter?.invoke()
        } else if (wasInside && !cursorInside) {
            onSelectAllExit?.invoke()
        }
        invalidate()
    }

    fun createLabel() = Label(
            text = resources.getString(R.string.trackpad_select_all).uppercase(resources.getLocale()),
            paint = labelPaint,
            horizontalPadding = resources.dp2px(16f),
            verticalPadding = resources.dp2px(12f)
    )

    fun drawRing(canvas: Canvas, point: PointF, alpha: Int, scale: Float) {
        cursorPaint.alpha = (alpha * fadeProgress).toInt()
        canvas.drawCircle(point.x, point.y, cursorRadius * fadeProgress * scale, cursorPaint)
    }

    fun applyTheme(theme: KeyboardTheme) {
        backgroundColor = theme.background
        textColor = theme.keyLetters
        cursorPaint.color = theme.trackPadCursor
        // Uses the theme background at alpha 80 of 255, so content beneath stays visible.
        setBackgroundColor(Color.argb(80, Color.red(theme.background), Color.green(theme.background), Color.blue(theme.background)))
        postInvalidate()
    }

    fun createTextPaint() = Paint().apply {
        isAntiAlias = true
        typeface = KeyboardHelper.getBoldTypeface()
        textSize = KeyboardHelper.getMidFontSize()
        textAlign = Paint.Align.CENTER
    }

    fun fadeOut() {
        fadeAnimator.apply {
            // Animates from the current progress, so reversing a fade midway continues without a
            // jump.
            setFloatValues(fadeProgress, 0f)
            start()
        }
        // Cleared without calling onSelectAllExit; the next move into the label fires
        // onSelectAllEnter again.
        cursorInside = false
    }

    fun fadeIn() {
        // Made visible first, since a fade-out that finished left the view GONE.
        visibility = View.VISIBLE
        fadeAnimator.apply {
            setFloatValues(fadeProgress, 1f)
            start()
        }
        cursorInside = false
    }

    class Label(val text: String, paint: Paint, horizontalPadding: Float, verticalPadding: Float) {
        /**
         * E.g. with ascent -30, descent 8 and vertical padding 12, height is 24 + 38 = 62 and
         * baseline is 31 - (-22) / 2 = 42, centering the text box vertically.
         */
        val width = horizontalPadding * 2 + paint.measureText(text)
        val height = verticalPadding * 2 + (paint.descent() - paint.ascent())
        val baseline = height / 2f - (paint.ascent() + paint.descent()) / 2f
        val bounds = Rect()
    }

}
