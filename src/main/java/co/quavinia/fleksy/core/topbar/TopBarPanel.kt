/*
 * Builds the keyboard's top bar from an inflated layout holding a ViewPager2, and reports each
 * page selection to a listener as the matching extension and its index. Assign extensionAdapter
 * before calling setExtensions, because that call only passes the list on when an adapter is set.
 * Page lookups read the adapter's current list, so the listener sees whatever list was set last.
 */
package co.quavinia.fleksy.core.topbar

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import co.quavinia.fleksy.core.R
import co.quavinia.fleksy.core.keyboard.KeyboardPanel
import co.quavinia.fleksy.core.topbar.apps.AppsBar
import co.quavinia.fleksy.core.topbar.extensions.ExtensionBar
import co.quavinia.fleksy.core.topbar.hotkeys.HotKeyExtensionBar
import topbar.TopBarAdapter

/**
 * Composite view that provides a top bar region where several extensions
 * can be placed.
 */
class TopBarPanel @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  var listener: TopBarListener? = null
  var extensionAdapter: TopBarAdapter? = null

  /**
   * Registered with the pager by its host (KeyboardController.createInputView), so page
   * selections reach the listener.
   */
  val pageChangeCallback: ViewPager2.OnPageChangeCallback = PageChangeListener()

  init {
    inflate(context, R.layout.layout_topbar, this)
    // Clipping is turned off so child content can draw outside this panel's bounds.
    clipChildren = false
    clipToPadding = false
  }

  fun setExtensions(extensions: List<ExtensionBar>) {
    extensionAdapter?.let {
      it.extensions = extensions
      // The whole list is replaced, so every page is rebound.
      it.notifyDataSetChanged()
    }

    // Disable clipping on the RecyclerView that ViewPager2 holds internally
    findViewById<ViewPager2>(R.id.topBarViewPager).children.forEach {
      // Only RecyclerView children change; the pager's other children keep their clipping.
      if (it is RecyclerView) {
        it.clipToPadding = false
        it.clipChildren = false
      }
    }
  }

  private inner class PageChangeListener : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
      // getOrNull skips positions past the list, such as position 3 with two extensions. A null
      // adapter or listener also means no callback.
      extensionAdapter?.extensions?.getOrNull(position)?.let { extension ->
        listener?.onExtensionSelected(extension, position)
      }
    }
  }

  interface TopBarListener {
    fun onExtensionSelected(extension: ExtensionBar, position: Int)
    fun onHotKeyExtensionSelected(bar: HotKeyExtensionBar, position: Int)
    fun onAppsBarSelected(bar: AppsBar)
    fun onNumbersPanelOpened(panel: KeyboardPanel, numbers: ExtensionBar.Numbers, container: FrameLayout)
    fun onHotKeysConfigurationClicked()
  }
}
