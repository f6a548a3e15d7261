package co.quavinia.fleksy.core.topbar.apps

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.list.AppListAdapter
import co.quavinia.fleksy.core.R
import co.quavinia.fleksy.core.themes.KeyboardTheme
import co.quavinia.fleksyapps.core.KeyboardApp

/**
 * Top bar extension that gives access to additional keyboard specific apps
 */
class AppsBar @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  /**
   * Callback that is called whenever user clicks the apps button on this bar.
   *
   * Passed boolean value indicates whether the apps list is visible at the time of the click.
   */
  var onAppsButtonClicked: (Boolean) -> Unit = { }
  var onAppButtonClicked: (KeyboardApp, Int) -> Unit = { _, _ -> }
  var onAppDrawableRequired: ((Int) -> Int?)? = null

  var appIcon: Int? = null
  /**
   * Only the built-in dots icon gets tinted. An icon supplied through appIcon keeps its own
   * colours.
   */
  private val tintIcon
    get() = appIcon == null
  @ColorInt private var iconTint: Int = Color.BLACK

  init {
    // Inflate with the AppCompat theme applied
    val contextThemeWrapper = ContextThemeWrapper(context, R.style.Theme_AppCompat)
    // The AppCompat theme wrapper lets AppCompat widgets in the layout resolve their theme
    // attributes inside a host context that may lack them.
    inflate(contextThemeWrapper, R.layout.layout_apps_bar, this)
    // The apps list is one row of icons
    findViewById<RecyclerView>(R.id.appsRecyclerView).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

    findViewById<AppCompatImageView>(R.id.appsButton).setOnClickListener(::handleAppsButtonClick)
  }

  /**
   * Sets available keyboard apps that should be shown to the user
   */
  fun setKeyboardApps(keyboardApps: List<KeyboardApp>) {
    // Click sounds are turned off on the list itself; a new adapter is built on every call.
    findViewById<RecyclerView>(R.id.appsRecyclerView).isSoundEffectsEnabled = false
    findViewById<RecyclerView>(R.id.appsRecyclerView).adapter = AppListAdapter(keyboardApps).apply {
      // The callback is captured by value here, so reassigning onAppButtonClicked later does not
      // reach an existing adapter.
      onAppClick = onAppButtonClicked
    }
  }

  fun showDefaultIcon() {
    // Hides the app list and shows the predictions area again, restoring appIcon or the dots icon.
    updateIcon(appIcon ?: R.drawable.ic_extensions_dots, tintIcon)
    findViewById<View>(R.id.predictions_container).isVisible = true
    findViewById<View>(R.id.appsRecyclerView).isGone = true
  }

  fun applyTheme(theme: KeyboardTheme) {
    iconTint = theme.keyLetters

    // A custom icon is still tinted while the app list is showing, matching the tinted state used
    // while the list is open.
    if (tintIcon || findViewById<View>(R.id.appsRecyclerView).isVisible) {
      findViewById<AppCompatImageView>(R.id.appsButton).setColorFilter(iconTint)
    }

    val recycler = findViewById<RecyclerView>(R.id.appsRecyclerView)
    // Rebinds the list items so they can pick up the new theme.
    recycler.adapter?.notifyDataSetChanged()
  }

  fun updateIcon(drawable: Int?, shouldTint: Boolean) {
    // A null drawable leaves both the image and its tint unchanged.
    if (drawable != null) {
      findViewById<AppCompatImageView>(R.id.appsButton)
              .setImageDrawable(ContextCompat.getDrawable(context, drawable))
      findViewById<AppCompatImageView>(R.id.appsButton).apply {
        if (shouldTint) setColorFilter(iconTint) else clearColorFilter()
      }
    }
  }

  fun getPredictionLayout(): FrameLayout {
    return findViewById(R.id.predictions_container)
  }

  private fun handleAppsButtonClick(view: View) {
    // The visibility passed is read before any handler changes it, so true means the list was open
    // when clicked.
    onAppsButtonClicked(findViewById<RecyclerView>(R.id.appsRecyclerView).isVisible)
  }
}
