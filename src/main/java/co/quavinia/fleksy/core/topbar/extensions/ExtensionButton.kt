/*
 * A white, centred button shared by the hot-key and editor bars. It may hold a hot key, an editor
 * item, or both, and a click passes each one that is set to its matching callback. Its text size
 * depends on whether the text is an icon.
 */
package co.quavinia.fleksy.core.topbar.extensions

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import co.quavinia.fleksy.core.keyboard.Icon
import co.quavinia.fleksy.core.topbar.hotkeys.HotKey

internal class ExtensionButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatButton(context, attrs, defStyleAttr) {

    var hotKey: HotKey? = null
    var editorItem: EditorExtensionBar.EditorItem? = null

    var onHotKeyClicked: (HotKey) -> Unit = {}
    var onEditorItemClicked: (EditorExtensionBar.EditorItem) -> Unit = {}

    init {
        gravity = Gravity.CENTER
        setTextColor(ContextCompat.getColor(context, android.R.color.white))
    }

    /**
     * For example, at density 2.75, 8 dp becomes 22 px.
     */
    private fun dpToPx(dp: Float): Float = dp * resources.displayMetrics.density

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)
        // Icon text is drawn larger than plain text; the dp value is converted to px and then
        // passed to setTextSize as pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(if (Icon.isIcon(text.toString())) 8f else 6f))
    }

    override fun performClick(): Boolean {
        // let returns Unit for a non-null receiver and null otherwise, so each flag is true
        // exactly when its item is set.
        val hotKeyHandled = hotKey?.let { onHotKeyClicked(it) } != null
        val editorItemHandled = editorItem?.let { onEditorItemClicked(it) } != null
        // If either item is set, super.performClick is skipped, so any plain OnClickListener runs
        // only on buttons that have neither item.
        if (hotKeyHandled || editorItemHandled || super.performClick())
            return true

        return false
    }
}
