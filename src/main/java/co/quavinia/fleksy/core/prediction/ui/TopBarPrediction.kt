/*
 * Base view for one slot in the prediction top bar: a full-size, non-clipping frame whose
 * subclasses supply the prediction type and an equality test, and which can paint itself with a
 * tinted pill background. setPillBackground loads the pill drawable, recolours it through
 * setBackgroundColor (which unwraps inset drawables), then sets its alpha. Touch handling hands
 * move events to the parent and keeps the rest of the gesture here. Two dpToPx extensions convert
 * sizes using the view's resources.
 */
package co.quavinia.fleksy.core.prediction.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.ShapeDrawable
import android.view.MotionEvent
import android.widget.FrameLayout
import co.quavinia.fleksy.core.R
import co.quavinia.fleksy.core.themes.KeyboardTheme
import co.quavinia.fleksy.core.themes.ThemesHelper

@SuppressLint("ClickableViewAccessibility")
abstract class TopBarPrediction(context: Context) : FrameLayout(context) {

    /**
     * Lazy, so getPredictionType, which subclasses override, is first called after their
     * construction has finished rather than during this base class's init.
     */
    val type: PredictionTypes by lazy { getPredictionType() }

    abstract fun isDifferent(prediction: TopBarPrediction): Boolean

    var theme: KeyboardTheme? = null
        private set

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        clipChildren = false
        isSoundEffectsEnabled = false
    }

    open fun onThemeChanged(theme: KeyboardTheme) {
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Let the parent intercept move events; keep all other events for this view.
        if (event?.actionMasked == MotionEvent.ACTION_MOVE) {
            parent.requestDisallowInterceptTouchEvent(false)
        } else {
            parent.requestDisallowInterceptTouchEvent(true)
        }

        return super.onTouchEvent(event)
    }

    /**
     * A null color keeps the resource's own colour; the alpha goes on the drawable just loaded
     * from the resource, so it replaces any alpha set by an earlier call.
     */
    fun setPillBackground(color: Int? = getLettersColor(), alpha: Int = PILL_ALPHA) {
        setBackgroundResource(R.drawable.prediction_pill)
        color?.let {
            setBackgroundColor(background, it)
        }
        background.alpha = alpha
    }

    /**
     * Drawable types not matched here keep their original colour.
     */
    private fun setBackgroundColor(drawable: Drawable?, frontColor: Int) {
        when (drawable) {
            is ShapeDrawable -> {
                drawable.paint.color = frontColor
            }
            is ColorDrawable -> {
                drawable.color = frontColor
            }
            is GradientDrawable -> {
                drawable.setColor(frontColor)
            }
            is InsetDrawable -> {
                drawable.drawable?.let { setBackgroundColor(it, frontColor) }
            }
        }
    }

    fun getLettersColor(): Int? {
        return ThemesHelper.currentTheme?.keyLetters
    }

    fun Float.dpToPx(): Int {
        return (this * resources.displayMetrics.density).toInt()
    }

    /**
     * The receiver is a dimension resource id, and getDimension already returns pixels.
     */
    fun Int.dpToPx(): Int {
        return resources.getDimension(this).toInt()
    }

    abstract fun getPredictionType(): PredictionTypes

    companion object {
        @Deprecated("Is the colour number needed in here?")
        private const val PILL_ALPHA = 38
    }
}
