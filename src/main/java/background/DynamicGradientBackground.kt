/*
 * Paints the image container with a two-color vertical gradient whose colors cycle through six
 * hues by wall-clock time, while an inner ImageBackground handles any theme image. A repeating
 * animator runs only while attached and calls updateColors on each frame. The animator's own value
 * is never read; colors come from System.currentTimeMillis.
 */
package background

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.FrameLayout
import co.quavinia.fleksy.core.R
import co.quavinia.fleksy.core.keyboard.InputView
import co.quavinia.fleksy.core.keyboard.KeyboardHelper
import co.quavinia.fleksy.core.themes.KeyboardTheme
import files.ColorLuminance

class DynamicGradientBackground(view: InputView, theme: KeyboardTheme) : BackgroundController(view, theme) {

  companion object {

    val PALETTE = listOf(
      Color.rgb(255, 0, 0),
      Color.rgb(255, 255, 0),
      Color.rgb(0, 255, 0),
      Color.rgb(0, 255, 255),
      Color.rgb(0, 0, 255),
      Color.rgb(255, 0, 255)
    )

    /**
     * Raises each channel to at least 0x50, so red (255,0,0) becomes (255,80,80).
     */
    val BRIGHT_PALETTE = PALETTE.map { color ->
      Color.rgb(maxOf(color.red, 0x50), maxOf(color.green, 0x50), maxOf(color.blue, 0x50))
    }

    /**
     * Caps each channel at 0xAF, so red (255,0,0) becomes (175,0,0).
     */
    val DIM_PALETTE = PALETTE.map { color ->
      Color.rgb(minOf(color.red, 0xAF), minOf(color.green, 0xAF), minOf(color.blue, 0xAF))
    }

    /**
     * Each hue gets 20000 ms, so six hues give a 120000 ms cycle.
     */
    val CYCLE_DURATION = 20000L * PALETTE.size

    val Int.red: Int
      get() = (this shr 16) and 0xFF

    val Int.green: Int
      get() = (this shr 8) and 0xFF

    val Int.blue: Int
      get() = this and 0xFF
  }

  private val imageBackground = ImageBackground(view, theme)

  private val evaluator = ArgbEvaluator()

  private val colors = intArrayOf(0, 0)

  private val gradient = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)

  /**
   * Light key letters get the dim palette, dark ones the bright palette.
   */
  private val palette = if( ColorLuminance.isLightColor(theme.keyLetters) ) DIM_PALETTE else BRIGHT_PALETTE

  private val animator = ValueAnimator().apply {
    setFloatValues(0.0f, 1.0f)
    repeatCount = ValueAnimator.INFINITE
    repeatMode = ValueAnimator.RESTART
    duration = 20000L
    addUpdateListener { onAnimationUpdate(it) }
  }

  fun onAnimationUpdate(animator: ValueAnimator) {
    updateColors()
  }

  /**
   * Example: a cycle time of 30000 gives location 1.5 and index 1, so the result lies halfway from
   * palette[0] to palette[1]; at index 0 the start wraps to the last entry.
   */
  fun colorAt(offset: Long): Int {
    val time = (System.currentTimeMillis() + offset) % CYCLE_DURATION
    val location = (time.toFloat() / 20000.0f)
    val index = Math.floor(location.toDouble()).toInt()
    val indexStart = (index + palette.size - 1) % palette.size
    return evaluator.evaluate(location - index, palette[indexStart], palette[index]) as Int
  }

  fun updateColors() {
    colors[0] = colorAt(0)
    // The bottom stop runs 10000 ms ahead, half a hue step beyond the top.
    colors[1] = colorAt(10000)
    gradient.colors = colors
    KeyboardHelper.updateThemeBackground()
  }

  init {
    updateColors()
    // Hands the theme the same array that updateColors keeps writing into.
    theme.dynamicBackgroundGradient = colors
    view.findViewById<FrameLayout>(R.id.imageContainer).background = gradient
  }

  override fun onAttached() {
    animator.start()
    imageBackground.onAttached()
  }

  override fun onDetached() {
    animator.cancel()
    imageBackground.onDetached()
  }
}
