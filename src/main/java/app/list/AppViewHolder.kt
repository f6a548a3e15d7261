/*
 * Fills one app list row with the app's icon, tinted with the current theme's letter color when
 * the app asks for it, and reports taps through a settable callback with the app and the row's
 * adapter position.
 */
package app.list

import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import co.quavinia.fleksy.core.R
import co.quavinia.fleksy.core.themes.ThemesHelper
import co.quavinia.fleksyapps.core.KeyboardApp

internal class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    internal var clickListener: (KeyboardApp, Int) -> Unit = NoOpAppItemClick

    fun bind(keyboardApp: KeyboardApp) {
        itemView.findViewById<AppCompatImageView>(R.id.ivApp).setImageDrawable(keyboardApp.appIcon(itemView.context))

        if (keyboardApp.colorizeIcon) {
            // With no current theme, or no letter color in it, the tint is black.
            itemView.findViewById<AppCompatImageView>(R.id.ivApp).setColorFilter(ThemesHelper.currentTheme?.keyLetters
                    ?: Color.BLACK)
        }

        itemView.setOnClickListener { onItemClick(this, keyboardApp, it) }
    }

    object NoOpAppItemClick : (KeyboardApp, Int) -> Unit {
        override fun invoke(p1: KeyboardApp, p2: Int) = Unit
    }

    companion object {
        private fun onItemClick(holder: AppViewHolder, keyboardApp: KeyboardApp, view: View) {
            // The position is read when the tap happens, not at bind time, so it follows moves of
            // the row since binding.
            holder.clickListener.invoke(keyboardApp, holder.adapterPosition)
        }
    }
}
