/*
 * Makes the keyboard window draw edge to edge. attach hides the bar background views and system
 * bars, lifts the window's layout limits and, when not overlaying, tracks navigation bar insets;
 * restoreSystemBars reverses these changes. applyTheme sets lightTheme, which attach uses for
 * navigation bar icons below API 30, and replaces the shared background controller when the theme
 * changes. keyboardProvider must be assigned before any call that reaches the window.
 */
package app.keyboard2

import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import background.DynamicGradientBackground
import background.GradientBackground
import background.PackageIconBackground
import co.quavinia.fleksy.core.common.RxUtils
import co.quavinia.fleksy.core.keyboard.InputView
import co.quavinia.fleksy.core.keyboard.KeyboardInsets
import co.quavinia.fleksy.core.keyboard.KeyboardProvider
import co.quavinia.fleksy.core.themes.KeyboardTheme
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SystemBarsController @Inject constructor(
    val backgroundController: BackgroundState
) {

  interface InsetsListener {
    fun onInsetsChanged(inset: KeyboardInsets)
  }

  /**
   * This is a lateinit property, so reading it before assignment throws.
   */
  lateinit var keyboardProvider: KeyboardProvider

  private var lightTheme = false
  /**
   * The listener receives this same object on every change, so it keeps seeing later updates.
   */
  private val insets = KeyboardInsets()
  /**
   * Counts consecutive inset passes with no change and is reset on any change or on attach.
   */
  private var stableFrames = 0
  /**
   * On devices below API 30, this holds systemUiVisibility from before attach so that
   * restoreSystemBars can put it back; null restores 0.
   */
  private var savedVisibility: Int? = null
  private var insetsListener: InsetsListener? = null

  /**
   * On API 30 and above, insets are compared while ignoring visibility, because the bars are
   * hidden. After a change, passes keep being requested: the 15 identical passes that follow each
   * ask again, and the 16th stops the cycle.
   */
  private fun onApplyInsets(
    decor: View,
    view: View,
    windowInsets: WindowInsetsCompat
  ): WindowInsetsCompat {
    val same = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      windowInsets.toWindowInsets()?.getInsetsIgnoringVisibility(
        WindowInsets.Type.navigationBars()
      )?.let { insets.sameAs(it) } ?: false
    } else {
      insets.sameAs(windowInsets)
    }
    if (same) {
      stableFrames++
      if (stableFrames < 16) {
        // Insets unchanged: ask again, at most 16 times in a row
        ViewCompat.requestApplyInsets(decor)
      }
    } else {
      stableFrames = 0
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        windowInsets.toWindowInsets()?.getInsetsIgnoringVisibility(
          WindowInsets.Type.navigationBars()
        )?.let {
          insets.update(it)
        }
      } else {
        insets.update(windowInsets)
      }
      insetsListener?.onInsetsChanged(insets)
      ViewCompat.requestApplyInsets(decor)
    }
    // Consuming the system window insets keeps the child views from padding for the bars again.
    return windowInsets.consumeSystemWindowInsets()
  }

  fun attach(
    view: InputView,
    insetsListener: InsetsListener,
    overlays: Boolean
  ) {

    // Clearing the controller means that the next applyTheme compares against null, never matches
    // and builds a new background.
    stableFrames = 0
    insets.reset()
    backgroundController.controller = null
    this.insetsListener = insetsListener

    // Hides the status bar and navigation bar background views when the decor view has them.
    val navigationBackground = getWindow()?.decorView?.findViewById<View>(android.R.id.statusBarBackground)
    val navigationBar = getWindow()?.decorView?.findViewById<View>(android.R.id.navigationBarBackground)

    navigationBackground?.visibility = View.GONE
    navigationBar?.visibility = View.GONE

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      getWindow()?.setDecorFitsSystemWindows(overlays)
      getWindow()?.insetsController?.hide(WindowInsets.Type.systemBars())
    } else {
      // This flag value clears every flag except the light navigation bar flag, which is set only
      // when lightTheme is true.
      savedVisibility = getWindow()?.decorView?.systemUiVisibility
      getWindow()?.decorView?.systemUiVisibility =
        if (lightTheme) View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR else 0
    }

    // When overlays is false, onApplyInsets starts sending navigation bar insets to the listener
    // stored above.
    if (!overlays) {
      installInsetsListener()
    }
    // This flag is cleared again in restoreSystemBars.
    getWindow()?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
  }

  fun applyTheme(
    view: InputView?,
    theme: KeyboardTheme
  ) {
    val c = theme.background
    // White (0xFFFFFFFF) gives sqrt(255²·1.0) = 255, which is 170 or more, so the theme is light;
    // grey 0x808080 gives 128, so the theme is dark.
    val r = c shr 16 and 0xff
    val g = c shr 8 and 0xff
    val b = c shr 0 and 0xff
    lightTheme =
      Math.sqrt(r * r * .241 + g * g * .691 + b * b * .068) >= 170 // Perceived brightness of the background

    if (view != null) {
      val sameTheme = backgroundController.controller?.theme == theme
      if (!sameTheme) {
        // The old controller stops following its view and is detached if that view is still
        // attached.
        backgroundController.controller?.run {
          this.view.removeOnAttachStateChangeListener(attachListener)
          if (this.view.isAttachedToWindow) {
            onDetached()
          }
        }
        // If both chameleon and timeLapse are set, chameleon takes precedence.
        backgroundController.controller = when {
          theme.extras.chameleon -> PackageIconBackground(view, theme)
          theme.extras.timeLapse -> DynamicGradientBackground(view, theme)
          else -> GradientBackground(view, theme)
        }
        // The new controller follows its view's attach state, starts at once if the view is
        // already attached, and takes the stored watermark.
        backgroundController.controller?.run {
          this.view.addOnAttachStateChangeListener(attachListener)
          if (this.view.isAttachedToWindow) {
            onAttached()
          }
          setWatermark(backgroundController.visible, backgroundController.drawable)
        }
      } else {
        // For the same theme, only the dominant image colour is copied, and the existing
        // controller is kept.
        backgroundController.controller?.theme?.dominantImageColor = theme.dominantImageColor
      }
    }
  }

  fun getWindow(): Window? = keyboardProvider.keyboardWindow

  /**
   * Runs BackgroundApplier on the main thread, as ThemesHelper.setWatermark does, once the keyboard
   * controller has started (its first configuration is applied before it is the instance).
   */
  fun setWatermark(visible: Boolean, drawable: Drawable?) = RxUtils.rxDoInMain {
    KeyboardController.instance?.let { BackgroundApplier(it, visible, drawable)() }
  }

  private fun installInsetsListener() {
    // Without a window, nothing is installed; otherwise the request triggers the first
    // onApplyInsets pass.
    val decor = getWindow()?.decorView ?: return
    ViewCompat.setOnApplyWindowInsetsListener(decor) { view, windowInsets ->
      onApplyInsets(decor, view, windowInsets)
    }
    ViewCompat.requestApplyInsets(decor)
  }

  fun restoreSystemBars() {
    val navigationBackground = getWindow()?.decorView?.findViewById<View>(android.R.id.statusBarBackground)
    val navigationBar = getWindow()?.decorView?.findViewById<View>(android.R.id.navigationBarBackground)

    navigationBackground?.visibility = View.VISIBLE
    navigationBar?.visibility = View.VISIBLE

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      getWindow()?.insetsController?.show(WindowInsets.Type.systemBars())
    } else {
      // If attach never ran on this device, savedVisibility is null and the visibility becomes 0.
      getWindow()?.decorView?.systemUiVisibility = savedVisibility ?: 0
    }
    getWindow()?.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
  }
}
