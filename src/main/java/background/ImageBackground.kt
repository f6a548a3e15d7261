/*
 * Loads the theme's image file on a computation thread, scaled to the display width, and shows it
 * in the backgroundImage view; for user themes it also stores a dominant color on the theme.
 * Construction starts a load, onAttached starts another only if no result has arrived yet, and
 * onDetached disposes any load in flight. ImageLoadCallback applies alpha, sets the image and
 * marks the load done.
 */
package background

import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.core.graphics.ColorUtils
import androidx.palette.graphics.Palette
import co.quavinia.fleksy.core.R
import co.quavinia.fleksy.core.keyboard.InputView
import co.quavinia.fleksy.core.themes.KeyboardTheme
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream

class ImageBackground(view: InputView, theme: KeyboardTheme) : BackgroundController(view, theme) {

  /**
   * Set by the callback even for a null result, so a missing file or failed decode is not retried.
   */
  private var imageLoaded = false

  /**
   * Starts disposed, so the first dispose in loadBackgroundImage has nothing to cancel.
   */
  private var loadDisposable: Disposable = Disposables.disposed()

  init {
    loadThemeImage(view, theme)
  }

  override fun onAttached() {
    if (!imageLoaded) {
      val resources = view.resources
      loadBackgroundImage(resources, theme.image, ImageLoadCallback(theme, view, this))
    }
  }

  override fun onDetached() {
    loadDisposable.dispose()
  }

  private fun decodeScaledBitmap(resources: Resources, file: File): BitmapDrawable {
    val options = BitmapFactory.Options()
    options.inJustDecodeBounds = true

    // First pass reads only the bounds, giving the original width without allocating pixels.
    FileInputStream(file).use { BitmapFactory.decodeStream(it, null, options) }
    val originalWidth = options.outWidth
    val displayWidth = Math.min(resources.displayMetrics.widthPixels, originalWidth)
    // Largest power-of-two sample size that keeps the decoded width at least the display width
    var scale = 1
    // Example: width 4000 and display 1080: 4000/2/1=2000 ≥ 1080 gives scale 2, then 4000/2/2=1000
    // < 1080 stops.
    if (originalWidth > displayWidth) {
      while (originalWidth / 2 / scale >= displayWidth) {
        scale *= 2
      }
    }

    val decodingOptions = BitmapFactory.Options()
    decodingOptions.inSampleSize = scale
    // Sampling divides the width by scale and density scaling multiplies it by
    // displayWidth*scale/originalWidth, so 4000 becomes 2000 and then 1080.
    decodingOptions.inDensity = originalWidth
    decodingOptions.inTargetDensity = displayWidth * scale

    val bitmap = BitmapFactory.decodeFile(file.absolutePath, decodingOptions)
    // Marks the pixels as screen density, so the drawable shows the bitmap at its decoded pixel
    // size.
    bitmap.density = resources.displayMetrics.densityDpi

    return BitmapDrawable(resources, bitmap)
  }

  private fun deliverResult(callback: (BitmapDrawable?) -> Unit, drawable: BitmapDrawable) {
    callback(drawable)
  }

  private fun deliverError(callback: (BitmapDrawable?) -> Unit, throwable: Throwable) {
    // The throwable is dropped; a failure reaches the callback as null, like a missing file.
    callback(null)
  }

  private fun loadBackgroundImage(resources: Resources, path: File?, callback: (BitmapDrawable?) -> Unit) {
    // Cancels any earlier load so only the newest request can deliver.
    loadDisposable.dispose()
    if (path != null && path.exists() && path.length() > 0) {
      loadDisposable = Single.fromCallable { decodeScaledBitmap(resources, path) }
          .subscribeOn(Schedulers.computation())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe({ deliverResult(callback, it) }, { deliverError(callback, it) })
    } else {
      // Runs synchronously on the caller's thread, so imageLoaded is set before the constructor
      // returns.
      callback(null)
    }
  }

  private fun loadThemeImage(view: InputView, theme: KeyboardTheme) {
    val resources = view.resources
    loadBackgroundImage(resources, theme.image, ImageLoadCallback(theme, view, this))
  }

  private class ImageLoadCallback(private val theme: KeyboardTheme, private val view: InputView, private val owner: ImageBackground) : (BitmapDrawable?) -> Unit {

    override fun invoke(drawable: BitmapDrawable?) {
      // Apply theme alpha
      if(theme.imageAlpha < 1f && drawable != null) drawable.alpha = (theme.imageAlpha * 0xff).toInt()

      // Apply image as background
      view.findViewById<ImageView>(R.id.backgroundImage).setImageDrawable(drawable)
      // Only user themes get a dominant color, and it is null when there is no image.
      if (theme.extras.userTheme) {
        val dominantColor = if(drawable==null) null else {
          val fallbackColor = Color.rgb(20, 20, 20)
          val bitmap = drawable.bitmap
          val dominantArgb = bitmap?.let {
            Palette.from(it).generate().getDominantColor(fallbackColor)
          } ?: fallbackColor
          // Reapplies the theme alpha, e.g. imageAlpha 0.5 gives alpha 127, then composites over
          // the background flattened onto white.
          val dominantAlphaArgb = Color.argb((theme.imageAlpha * 0xFF).toInt(), (dominantArgb shr 16) and 0xFF, (dominantArgb shr 8) and 0xFF, dominantArgb and 0xFF)
          ColorUtils.compositeColors(dominantAlphaArgb, ColorUtils.compositeColors(theme.background, Color.WHITE))
        }
        theme.dominantImageColor = dominantColor
      }
      owner.imageLoaded = true
    }
  }
}
