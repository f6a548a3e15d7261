/*
 * Overlay shown during speech input: a translucent panel with speak and close buttons over two
 * drawn circles that grow with the microphone level. show and hide run a fade that drives
 * panelAlpha, which sets the view's alpha and scales the circles' radius and opacity, and a hide
 * ends with the view GONE. While the panel is shown, a repeating animator acts as a frame ticker
 * that eases currentLevel towards the value passed to setLevel and redraws. applyTheme sets the
 * colours, and setListener routes the two buttons' clicks to the listener.
 */
package co.quavinia.fleksy.core.speech

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import co.quavinia.fleksy.core.R
import co.quavinia.fleksy.core.common.extensions.resources.dp2px
import co.quavinia.fleksy.core.keyboard.KeyboardHelper
import co.quavinia.fleksy.core.themes.KeyboardTheme
import com.google.android.material.math.MathUtils

class SpeechPanel @JvmOverloads constructor(context: Context,
                                                     attrs: AttributeSet? = null,
                                                     defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    interface SpeechPanelListener {
        fun onSpeechStarted()
        fun onSpeechStopped()
        fun onCloseClicked()
        fun onSpeakClicked()
        fun onResult(result: String)
    }

    private var panelAlpha = 0f
    private var targetLevel = 0f
    private var currentLevel = 0f
    private val circlePaint = Paint().apply {
        isAntiAlias = true
    }
    private val textPaint = createTextPaint()
    private val pulseAnimator = ValueAnimator()
    private val maxRadius = resources.dp2px(50f)
    /**
     * Each fade starts from the current panelAlpha, so reversing show or hide mid-fade continues
     * from where it is instead of jumping.
     */
    private val fadeAnimator = ValueAnimator().apply {
        interpolator = DecelerateInterpolator()
        duration = 250
        addUpdateListener { animator ->
            panelAlpha = animator.animatedValue as Float
            alpha = panelAlpha
            postInvalidate()
        }
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) = Unit
            override fun onAnimationRepeat(animation: Animator) = Unit
            override fun onAnimationCancel(animation: Animator) = Unit
            override fun onAnimationEnd(animation: Animator) {
                // Only a fade that ended at 0 hides the view; a completed show leaves it visible.
                if (panelAlpha == 0f) {
                    visibility = GONE
                }
            }
        })
    }

    private val speakButton: ImageView
    private val close: ImageView

    init {
        val inflatedView = inflate(ContextThemeWrapper(context, R.style.Theme_AppCompat), R.layout.layout_speech_panel, null)
        addView(inflatedView)
        speakButton = inflatedView.findViewById(R.id.speakButton)
        close = inflatedView.findViewById(R.id.close)

        pulseAnimator.repeatMode = ValueAnimator.RESTART
        pulseAnimator.repeatCount = ValueAnimator.INFINITE
        pulseAnimator.setFloatValues(0f, 1f)
        // The animated 0..1 value is ignored; each frame moves currentLevel 10% of the way to
        // targetLevel, e.g. from 0 towards 10 it becomes 1, then 1.9.
        pulseAnimator.addUpdateListener {
            currentLevel = MathUtils.lerp(currentLevel, targetLevel, 0.1F)
            postInvalidate()
        }
    }

    fun show() {
        // Made visible before fading in, since a finished hide leaves the view GONE.
        visibility = VISIBLE
        fadeAnimator.setFloatValues(panelAlpha, 1f)
        fadeAnimator.start()
        pulseAnimator.start()
    }

    fun hide() {
        fadeAnimator.setFloatValues(panelAlpha, 0f)
        fadeAnimator.start()
        pulseAnimator.cancel()
    }

    fun setIdle() {
        speakButton.alpha = 0.5f
        targetLevel = 0f
    }

    fun setListening() {
        speakButton.alpha = 1f
    }

    /**
     * The recognizer's input level in dB (about -2 to 10), which the outer circle follows.
     */
    fun setLevel(rmsDb: Float) {
        targetLevel = rmsDb
    }

    fun applyTheme(theme: KeyboardTheme) {
        val trackPadCursor = theme.trackPadCursor
        val buttonActionColor = theme.buttonActionLetters ?: theme.keyLetters
        // Uses the theme background instead when the action colour equals the circle colour, so
        // the icon and the circle never share one colour.
        val speakColor = if (buttonActionColor == trackPadCursor) theme.background else buttonActionColor
        circlePaint.color = trackPadCursor
        val background = theme.background
        // The panel background keeps the theme's RGB with alpha 80 out of 255.
        this.setBackgroundColor(Color.argb(80, Color.red(background), Color.green(background), Color.blue(background)))
        speakButton.setColorFilter(speakColor)
        close.setColorFilter(theme.keyLetters)
        postInvalidate()
    }

    private val center = PointF()

    override fun onDraw(canvas: Canvas) {
        center.x = width / 2f
        center.y = height / 2f
        canvas.clipRect(0, 0, width, height)
        drawPulse(canvas, center, 1f, 255f)
        // The outer circle follows the level: at -2 it matches the inner circle's size with alpha
        // 100, and at 10 it has twice the radius with alpha 200; the floor keeps its alpha at 100
        // or more.
        drawPulse(canvas, center, 1f + (currentLevel + 2f) / 12f, (200f * (currentLevel + 2f) / 12f).coerceAtLeast(100f))
    }

    private fun drawPulse(canvas: Canvas, center: PointF, pulseScale: Float, pulseAlpha: Float) {
        // panelAlpha scales both opacity and radius, so the circles grow from nothing as the panel
        // fades in.
        circlePaint.alpha = (pulseAlpha * panelAlpha).toInt()
        canvas.drawCircle(center.x, center.y, maxRadius * panelAlpha * pulseScale, circlePaint)
    }

    fun createTextPaint(): Paint {
        return Paint().apply {
            isAntiAlias = true
            typeface = KeyboardHelper.getBoldTypeface()
            textSize = KeyboardHelper.getMidFontSize()
            textAlign = Paint.Align.CENTER
        }
    }

    fun setListener(listener: SpeechPanelListener) {
        close.setOnClickListener { listener.onCloseClicked() }
        speakButton.setOnClickListener { listener.onSpeakClicked() }
    }
}
