package touch

import android.annotation.SuppressLint
import android.graphics.PointF
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import co.quavinia.fleksy.core.api.PressPosition

/**
 * Reports a press on a view, down to up, as a [PressPosition] in the view's own coordinates. A
 * release outside the view or a cancelled gesture reports nothing.
 */
class PressGestureListener(
    private val onDown: ((MotionEvent) -> Boolean)? = null,
    private val onPress: (PressPosition) -> Unit
) : View.OnTouchListener {

    /**
     * Uptime of the press; the reported duration is the release's eventTime minus this.
     */
    private var downTime = 0L
    /**
     * Reused across presses; each report gets its own copy of it.
     */
    private val start = PointF()

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downTime = event.eventTime
                start.set(event.x, event.y)
                // Whatever onDown returns, the listener keeps the gesture.
                onDown?.invoke(event)
            }
            MotionEvent.ACTION_UP -> {
                // The pressed state is cleared on both release and cancel.
                view.isPressed = false
                // Event coordinates are relative to the view. RectF.contains excludes the right
                // and bottom edges, so a release exactly on them reports nothing.
                val area = RectF(0f, 0f, view.width.toFloat(), view.height.toFloat())
                if (area.contains(event.x, event.y)) {
                    onPress(PressPosition(event.eventTime - downTime, PointF(start.x, start.y), PointF(event.x, event.y), area))
                }
            }
            MotionEvent.ACTION_CANCEL -> view.isPressed = false
        }
        // The whole gesture is kept, so the release reaches this listener
        return true
    }
}
