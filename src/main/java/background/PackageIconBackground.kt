package background

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.palette.graphics.Palette
import co.quavinia.fleksy.core.R
import co.quavinia.fleksy.core.keyboard.InputView
import co.quavinia.fleksy.core.keyboard.KeyboardHelper
import co.quavinia.fleksy.core.themes.KeyboardTheme

/**
 * Colors the background from the dominant color of the current app's icon. onAttached reads the
 * current package and onPackageChanged handles later switches; both go through applyPackageIcon.
 * packageName records the last package handled, and onDetached clears it so the next attach
 * repaints.
 */
class PackageIconBackground(view: InputView, theme: KeyboardTheme) : BackgroundController(view, theme) {

  private var packageName: String? = null

  override fun onPackageChanged(packageName: String) = applyPackageIcon(packageName)

  override fun onAttached() {
    KeyboardHelper.currentPackageName()?.let { applyPackageIcon(it) }
  }

  override fun onDetached() {
    packageName = null
  }

  private fun applyPackageIcon(packageName: String) {
    // The name is stored before the icon lookup, so a failed lookup is not retried until the
    // package changes or the view detaches.
    if (this.packageName == packageName) return
    this.packageName = packageName

    // Any lookup failure gives null and leaves the current background unchanged.
    val icon = try {
      view.context.packageManager.getApplicationIcon(packageName)
    } catch (e: Throwable) {
      null
    }

    icon?.let {
      // Dark grey is used when Palette finds no dominant swatch.
      val defaultColor = Color.rgb(20, 20, 20)

      val bitmap = if (icon is BitmapDrawable) {
        icon.bitmap
      } else {
        // Icons that are not bitmaps are drawn into a new bitmap at their intrinsic size; max(1,
        // …) handles icons that report zero or negative sizes.
        Bitmap.createBitmap(Math.max(1, icon.intrinsicWidth), Math.max(1, icon.intrinsicHeight), Bitmap.Config.ARGB_8888).also {
          val canvas = Canvas(it)
          icon.setBounds(0, 0, canvas.width, canvas.height)
          icon.draw(canvas)
        }
      }

      bitmap?.let {
        Palette.from(it).generate().getDominantColor(defaultColor)
      } ?: defaultColor
    }?.let { color ->
      view.findViewById<FrameLayout>(R.id.imageContainer).setBackgroundColor(color)
      // Clears any theme image so the icon color shows through.
      view.findViewById<ImageView>(R.id.backgroundImage).setImageDrawable(null)
      KeyboardHelper.updateThemeWithBackgroundColor(color)
    }
  }
}
