/*
 * Shows a fixed list of keyboard apps in a RecyclerView, inflating one item view per app and
 * handing each new holder the adapter's click callback at that moment.
 */
package app.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.quavinia.fleksy.core.R
import co.quavinia.fleksyapps.core.KeyboardApp

internal class AppListAdapter(val apps: List<KeyboardApp>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts as a callback that does nothing, so taps are ignored until one is assigned.
     */
    internal var onAppClick: (KeyboardApp, Int) -> Unit = NoOpAppClick

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_app, parent, false)
        val viewHolder = AppViewHolder(v)
        // The callback is copied into the holder here, so reassigning onAppClick later does not
        // reach holders that already exist.
        viewHolder.clickListener = onAppClick

        return viewHolder
    }

    override fun getItemCount(): Int = apps.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as AppViewHolder).bind(apps[position])
    }

    object NoOpAppClick : (KeyboardApp, Int) -> Unit {
        override fun invoke(p1: KeyboardApp, p2: Int) = Unit
    }
}
