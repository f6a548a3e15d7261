package topbar

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import co.quavinia.fleksy.core.R
import co.quavinia.fleksy.core.topbar.TopBarPanel
import co.quavinia.fleksy.core.topbar.apps.AppsBar
import co.quavinia.fleksy.core.topbar.extensions.EditorExtensionBar
import co.quavinia.fleksy.core.topbar.extensions.ExtensionBar
import co.quavinia.fleksy.core.topbar.hotkeys.HotKeyExtensionBar

/**
 * On top of the keyboard there is space to show extra bars, such as the [AppsBar].
 * To keep things organised there is a [RecyclerView] with this adapter: [TopBarAdapter] that contains them.
 *
 * This will handle what view is shown for each [ExtensionBar] and what it is bound to.
 */
class TopBarAdapter(var extensions: List<ExtensionBar>, private val listener: TopBarPanel.TopBarListener) : RecyclerView.Adapter<TopBarViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopBarViewHolder =
            TopBarViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_top_bar, parent, false) as ViewGroup, listener)

    /**
     * Each bar type inflates its own layout into the shared container and hands the view to the
     * listener.
     */
    override fun onBindViewHolder(holder: TopBarViewHolder, position: Int) {
        // A recycled holder may still contain the view of a previous bar.
        if (holder.parent.childCount > 0) {
            holder.parent.removeAllViews()
        }
        // Indexes the list directly, so replacing extensions needs a matching notify call or this
        // can go out of range.
        when (val item = extensions[position]) {
            is ExtensionBar.Predictions -> {
                val appsBar = holder.inflateLayout(R.layout.item_top_bar_apps) as AppsBar
                holder.parent.addView(appsBar)
                holder.listener.onAppsBarSelected(appsBar)
            }
            is ExtensionBar.Numbers -> {
                val numbersPanel = holder.inflateLayout(R.layout.item_top_bar_numbers_extension) as FrameLayout
                holder.parent.addView(numbersPanel)
                holder.listener.onNumbersPanelOpened(numbersPanel.findViewById(R.id.numbersKeyboardPanel), item, numbersPanel)
            }
            is ExtensionBar.HotKeys -> {
                val hotKeys = holder.inflateLayout(R.layout.item_top_bar_hotkeys_extension) as HotKeyExtensionBar
                // Distinguish between hot-key bar's by only counting previous hot-key bars, ignore others.
                val barNumber = extensions.take(position).filterIsInstance<ExtensionBar.HotKeys>().size

                holder.parent.addView(hotKeys)
                holder.listener.onHotKeyExtensionSelected(hotKeys, barNumber)
            }
            is ExtensionBar.Editor -> {
                // The editor bar is added without notifying the listener.
                val editorBar = holder.inflateLayout(R.layout.item_top_bar_editor_extension) as EditorExtensionBar
                holder.parent.addView(editorBar)
            }
        }
    }

    /**
     * Every entry of extensions gets its own row, including repeated types.
     */
    override fun getItemCount(): Int = extensions.size
}
