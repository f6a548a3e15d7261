/*
 * Paints the image container once, at construction, from the theme: a vertical gradient when the
 * theme lists two or more colors, otherwise a solid color. An inner ImageBackground handles any
 * theme image and receives the attach and detach calls.
 */
package background

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.FrameLayout
import androidx.core.graphics.ColorUtils
import co.quavinia.fleksy.core.R
import co.quavinia.fleksy.core.keyboard.InputView
import co.quavinia.fleksy.core.themes.KeyboardTheme

class GradientBackground(view: InputView, theme: KeyboardTheme) : BackgroundController(view, theme) {

  private val imageBackground = ImageBackground(view, theme)

  init {
    // A null or single-entry gradient list takes the solid-color branch.
    if ((theme.backgroundGradient?.size ?: 0) > 1) {
      val colors = theme.backgroundGradient?.toIntArray()
      val background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
      view.findViewById<FrameLayout>(R.id.imageContainer).background = background
    } else {
      // Compositing over white makes the color opaque; a half-transparent background comes out
      // blended halfway with white.
      view.findViewById<FrameLayout>(R.id.imageContainer).setBackgroundColor(ColorUtils.compositeColors(theme.background, Color.WHITE))
    }
  }

  override fun onAttached() = imageBackground.onAttached()

  override fun onDetached() = imageBackground.onDetached()
}
