/*
 * Holds a top-bar row's container, which serves as the item view and receives the bar layouts,
 * plus the listener those bars report to.
 */
package topbar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import co.quavinia.fleksy.core.topbar.TopBarPanel

class TopBarViewHolder(val parent: ViewGroup, val listener: TopBarPanel.TopBarListener): RecyclerView.ViewHolder(parent) {

    fun inflateLayout(@LayoutRes layoutId: Int): View {
        // Inflates without attaching and uses parent only for layout params; callers add the view
        // themselves with addView.
        return LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
    }
}
