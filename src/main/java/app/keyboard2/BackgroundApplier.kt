/*
 * Writes the watermark's visibility and drawable into the background state reached through the
 * keyboard controller, then passes both to that state's controller if one is set.
 */
package app.keyboard2

import android.graphics.drawable.Drawable

class BackgroundApplier(
    private val holder: KeyboardController,
    private val visible: Boolean,
    private val drawable: Drawable?
) : () -> Unit {
  override operator fun invoke() {
    holder.inputMethodController.keyboardDecoration.backgroundController.let {
      it.visible = visible
      // A null drawable keeps the stored one rather than clearing it.
      it.drawable = drawable ?: it.drawable
      it.controller?.setWatermark(visible, it.drawable)
    }
  }
}
