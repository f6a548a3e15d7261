/*
 * Holds one grid cell's views and applies theme colors to them, once at creation and again on each
 * bind by the adapter. onDown serves as the press listener's down callback, and onItemClick is
 * read by the adapter when it builds the cell's touch listener.
 */
package keyboard.prediction.column

import android.content.res.ColorStateList
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.FrameViewBinding
import co.quavinia.fleksy.core.api.PressPosition
import co.quavinia.fleksy.core.themes.KeyboardTheme

internal class ColumnViewHolder(
    val binding: FrameViewBinding,
    theme: KeyboardTheme?,
    val onItemClick: ((ColumnItem, PressPosition) -> Unit)?
) : RecyclerView.ViewHolder(binding.root) {

    init {
        // Apply the current theme colors right away
        applyTheme(theme)
    }

    fun applyTheme(theme: KeyboardTheme?) {
        theme?.let {
            binding.textview.setTextColor(it.keyLetters)
            binding.imageview.setColorFilter(it.keyLetters)
            // The pressed tint uses the first non-null of buttonBackground, keyBackground and
            // background; a null theme leaves all colors unchanged.
            binding.root.backgroundTintList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_pressed)),
                intArrayOf(it.buttonBackground ?: it.keyBackground ?: it.background)
            )
        }
    }

    fun onDown(event: MotionEvent): Boolean {
        // Show the pressed state as soon as the touch starts
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            binding.root.isPressed = true
        }
        return false
    }
}
