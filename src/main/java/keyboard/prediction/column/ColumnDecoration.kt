package keyboard.prediction.column

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import co.quavinia.fleksy.core.themes.KeyboardTheme

/**
 * Draws [divider] between the cells of a grid line, tinted with the theme's key letters colour.
 * A cell that ends its line gets none.
 */
internal class ColumnDecoration(private val divider: Drawable, theme: KeyboardTheme?) : RecyclerView.ItemDecoration() {

    /**
     * The divider is tinted before its first draw, not only on a later theme change.
     */
    init {
        applyTheme(theme)
    }

    /**
     * A null theme keeps the current tint.
     */
    fun applyTheme(theme: KeyboardTheme?) {
        // mutate() keeps the tint from reaching other drawables that share this one's state.
        theme?.let { divider.mutate().setTint(it.keyLetters) }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // A cell whose right edge reaches the padded content edge ends its line.
        val lineEnd = parent.width - parent.paddingRight
        // A drawable with no intrinsic width reports -1, so it still gets a 1 px line.
        val width = divider.intrinsicWidth.coerceAtLeast(1)
        parent.children.forEach { child ->
            if (child.right < lineEnd) {
                // A quarter of the cell height is left free above and below the separator
                val inset = child.height / 4
                // The line is centred on the cell's right edge: width 3 spans right - 1 to right +
                // 2.
                divider.setBounds(child.right - width / 2, child.top + inset, child.right - width / 2 + width, child.bottom - inset)
                divider.draw(canvas)
            }
        }
    }
}
