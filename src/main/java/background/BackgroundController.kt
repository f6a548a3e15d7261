/*
 * Base for keyboard background styles that paint an InputView for a theme. Subclasses start and
 * stop their work in onAttached and onDetached and may react to app package changes. The attach
 * listener turns window attach and detach events into those calls once some caller registers it on
 * a view.
 */
package background

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import co.quavinia.fleksy.core.R
import co.quavinia.fleksy.core.keyboard.InputView
import co.quavinia.fleksy.core.themes.KeyboardTheme

abstract class BackgroundController(val view: InputView, val theme: KeyboardTheme) {

  open fun onPackageChanged(packageName: String) { }

  abstract fun onAttached()

  abstract fun onDetached()

  val attachListener = object : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View?) {
      // A null view is ignored, so neither lifecycle method runs for it.
      if (v != null) onAttached()
    }

    override fun onViewDetachedFromWindow(v: View?) {
      if (v != null) onDetached()
    }
  }

  /**
   * Clears the drawable and collapses the watermark when hidden; does nothing if the view has no
   * watermark ImageView.
   */
  fun setWatermark(visible: Boolean, drawable: Drawable?) {
    view.findViewById<ImageView>(R.id.backgroundImageWatermark)?.let {
      val displayedDrawable = if (visible) drawable else null
      it.setImageDrawable(displayedDrawable)
      it.visibility = if (visible) View.VISIBLE else View.GONE
    }
  }
}
