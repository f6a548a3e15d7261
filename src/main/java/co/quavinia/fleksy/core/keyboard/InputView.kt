/*
 * Root keyboard view that caches child lookups by id, reports the content layout's window
 * position, and pads the keyboard frame and emoji panel with combined insets. In full screen mode,
 * measurement keeps the superclass size. Otherwise it stretches an AT_MOST height to its full
 * limit. Toggling full screen triggers a new layout pass.
 */
package co.quavinia.fleksy.core.keyboard

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.keyboard2.GuidelineAnimator
import co.quavinia.fleksy.core.R
import co.quavinia.fleksy.core.emoji.EmojiPanel

/**
 * Top-level input view class.
 */
class InputView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {


    // Memoizes findViewById by id and entries are never removed; a null result is searched again
    // next time because getOrPut treats a null value as absent.
    private val viewCache = mutableMapOf<Int, View?>()
    fun findCachedView(id: Int) = viewCache.getOrPut(id) {
        findViewById(id)
    }


    /**
     * The top-left corner of the main ConstraintLayout in window coordinates.
     */
    val location: Point
        get() {
            val content = findCachedView(R.id.content) as ConstraintLayout
            return IntArray(2).also(content::getLocationInWindow).let { (x, y) -> Point(x, y) }
        }

    val guidelineAnimator = GuidelineAnimator()

    fun applyInsets(outer: KeyboardInsets?, inner: KeyboardInsets?) {
        // Each side sums both inset sets with null as zero, e.g. outer left 8 and inner left 4
        // give 12, and the same padding goes to both views.
        val left = (outer?.left ?: 0) + (inner?.left ?: 0)
        val right = (outer?.right ?: 0) + (inner?.right ?: 0)
        val top = (outer?.top ?: 0) + (inner?.top ?: 0)
        val bottom = (outer?.bottom ?: 0) + (inner?.bottom ?: 0)

        (findCachedView(R.id.keyboardFrame) as FrameLayout).setPadding(left, top, right, bottom)
        (findCachedView(R.id.emojiPanel) as EmojiPanel).setPadding(left, top, right, bottom)
    }

    /**
     * The top of the main view in window coordinates.
     */
    val topLocation: Int
        get() = this.location.y

    /**
     * Full screen mode: when set, the measured size is kept unchanged.
     */
    var fullScreen = false

    init {
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (fullScreen) {
            // Re-applies the superclass size unchanged, skipping the height stretch.
            setMeasuredDimension(measuredWidth, measuredHeight)
            return
        }
        // Only an AT_MOST height is stretched to the full available size
        val actualHeight = when (MeasureSpec.getMode(heightMeasureSpec)) {
            // For EXACTLY or UNSPECIFIED the superclass measurement stands; with AT_MOST 900px the
            // height becomes 900 whatever the children need.
            MeasureSpec.AT_MOST -> MeasureSpec.getSize(heightMeasureSpec)
            else -> return
        }

        setMeasuredDimension(measuredWidth, actualHeight)
    }

    /**
     * Set full screen mode
     */
    fun setFullScreenMode(isFullscreen: Boolean) {
        // Skips requestLayout when the mode is unchanged; otherwise a new pass lets onMeasure
        // apply the new rule.
        if (isFullscreen != fullScreen) {
            fullScreen = isFullscreen
            requestLayout()
        }
    }
}
