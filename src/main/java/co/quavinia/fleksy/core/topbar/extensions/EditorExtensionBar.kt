/*
 * Builds a horizontal row of five editing buttons and sends their actions to the current input
 * connection. Four of the buttons run context-menu actions (select all, copy, paste, cut) through
 * the click callback that each ExtensionButton calls from performClick. The "move" button instead
 * uses this bar as its touch listener and turns horizontal drags into left and right arrow key
 * events. Button widths are fractions of the screen width, and lastTouchX is the only state kept
 * between touch events.
 */
package co.quavinia.fleksy.core.topbar.extensions

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import co.quavinia.fleksy.core.R
import co.quavinia.fleksy.core.keyboard.Icon
import co.quavinia.fleksy.core.keyboard.KeyboardHelper

internal class EditorExtensionBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnTouchListener {

    /**
     * The size field is not read anywhere.
     */
    data class EditorItem(val colorKey: String, val icon: Icon, val action: String, val size: Float)

    /**
     * The x position where the current drag started or where the last arrow key was sent; each
     * ACTION_DOWN resets it.
     */
    private var lastTouchX = 0f

    init {
        val items = mutableListOf<EditorItem>()
        items.add(EditorItem("inner_btn", Icon.SELECT_ALL, "select", 15f))
        items.add(EditorItem("inner_btn", Icon.COPY, "copy", 15f))
        items.add(EditorItem("homerow", Icon.CURSOR, "move", 40f))
        items.add(EditorItem("inner_btn", Icon.PASTE, "paste", 12.5f))
        items.add(EditorItem("inner_btn", Icon.CUT, "cut", 17.5f))

        items.forEach {
            val button = LayoutInflater.from(context).inflate(R.layout.button_extension, this, false) as ExtensionButton
            button.editorItem = it
            button.typeface = KeyboardHelper.getIconsTypeface()
            button.text = it.icon.text
            // No branch handles "move", so a click on that item does nothing here, and any unknown
            // action string is ignored.
            button.onEditorItemClicked = { item ->
                when (item.action) {
                    "select" -> KeyboardHelper.getInputConnection()?.performContextMenuAction(android.R.id.selectAll)
                    "copy" -> KeyboardHelper.getInputConnection()?.performContextMenuAction(android.R.id.copy)
                    "cut" -> KeyboardHelper.getInputConnection()?.performContextMenuAction(android.R.id.cut)
                    "paste" -> KeyboardHelper.getInputConnection()?.performContextMenuAction(android.R.id.paste)
                }
            }
            // The widths add up to six columns (1+1+2+1+1), so together the buttons roughly fill
            // the screen width.
            val params = if (it.action == "move") {
                button.setOnTouchListener(this)
                createItemParams(2)
            } else {
                createItemParams(1)
            }
            button.layoutParams = params
            addView(button)
        }
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        setPadding(0, 8, 0, 8)
    }

    private fun createItemParams(columns: Int): LayoutParams {
        // For example, a 1080 px wide screen gives 1080/6 - 4 = 176 px per column, so the "move"
        // button is 352 px wide, and each item also gets 2 px margins on both sides.
        val itemWidth = context.resources.displayMetrics.widthPixels / 6 - 4
        return LayoutParams(itemWidth * columns, LayoutParams.MATCH_PARENT).apply {
            setMargins(2, 0, 2, 0)
        }
    }

    // Dragging the "move" item moves the cursor one step for every 30px travelled.
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // The event is consumed even when the view is not an ExtensionButton or has no editor
        // item.
        val button = v as? ExtensionButton ?: return true
        val editorItem = button.editorItem ?: return true
        if (editorItem.action == "move") {
            when (event?.actionMasked) {
                // Each drag is measured from where it starts
                MotionEvent.ACTION_DOWN -> lastTouchX = event.x
                MotionEvent.ACTION_MOVE -> {
                    // Stops the parent from taking over the gesture while the finger slides.
                    parent.requestDisallowInterceptTouchEvent(true)
                    button.isPressed = true
                    val newX = event!!.x
                    // Each move event sends at most one key, so a jump of 95 px gives one step,
                    // and the reference point then moves to the new x.
                    if (Math.abs(newX - lastTouchX) > 30f) {
                        KeyboardHelper.sendDownUpKeyEvents(if (newX < lastTouchX) KeyEvent.KEYCODE_DPAD_LEFT else KeyEvent.KEYCODE_DPAD_RIGHT)
                        lastTouchX = newX
                    }
                }
                // The end of the drag restores interception and the pressed state.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    parent.requestDisallowInterceptTouchEvent(false)
                    button.isPressed = false
                }
            }
        }
        // Returning true consumes every event, so Android's default touch handling, including its
        // click detection, does not run for this button.
        return true
    }
}
