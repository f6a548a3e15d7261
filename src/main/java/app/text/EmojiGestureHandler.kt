/*
 * Turns multi-touch events over an emoji grid and a navigation strip into callbacks on an
 * EmojiGestureListener. onTouch records each pointer's down point by pointer id. It passes events
 * to an Android GestureDetector only while the gesture began with no other tracked touch, and the
 * detector then calls back onScroll, onFling and onLongPress on this same object. Those callbacks
 * lock a pointer to one scroll axis or mark it as long-pressed in per-pointer maps. onTouch reads
 * these maps to decide whether a lift is reported as a tap or swipe, a settling zero fling, or the
 * end of a long press.
 */
package app.text

import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import app.text.EmojiGestureHandler.EmojiGestureListener
import co.quavinia.fleksy.core.common.extensions.context.dp2px
import time.convertTime
import kotlin.math.abs

/**
 * Both areas are read on every event, so reassigning them takes effect from the next event. Points
 * are tested in the touched view's own coordinates, as MotionEvent.getX and getY give them.
 */
class EmojiGestureHandler(
    context: Context,
    var emojiArea: RectF,
    var navigationArea: RectF,
    private val listener: EmojiGestureListener
) : GestureDetector.SimpleOnGestureListener(), View.OnTouchListener {

    interface EmojiGestureListener {
        fun onVerticalFling(velocity: Float)
        fun onHorizontalFling(velocity: Float): Boolean
        fun onHorizontalScroll(distanceX: Float)
        fun onVerticalScroll(distance: Float, rawDistance: Float)
        fun onLongPressStart(point: PointF): Boolean
        fun onEmojiSwipe(previousPoint: PointF, point: PointF, downTime: Long, eventTime: Long, historicalTime: Long)
        fun onTouchDown(point: PointF, downTime: Long, eventTime: Long)
        fun onTouchUp(downPoint: PointF, point: PointF, downTime: Long, eventTime: Long, historicalTime: Long)
        fun onNavigationDown(point: PointF)
        fun onNavigationSwipe(point: PointF)
        fun onLongPressDrag(point: PointF)
    }

    /**
     * Minimum horizontal fling speed: 450 dp per second, converted to pixels to match
     * GestureDetector's pixels-per-second velocities. Vertical flings have no threshold.
     */
    private val flingThreshold = context.dp2px(450f).toFloat()
    /**
     * Down position of each pointer by id. It is not updated on moves, and a pointer missing from
     * this map produces no swipe on lift.
     */
    private val touchPoints = mutableMapOf<Int, PointF>()
    /**
     * An id present in this map or the next one locks that pointer's scroll to one axis. Only
     * presence is checked; the stored first-scroll distances are not read.
     */
    private val verticalScrollPoints = mutableMapOf<Int, PointF>()
    private val horizontalScrollPoints = mutableMapOf<Int, PointF>()
    /**
     * Pointers whose long press the listener accepted. While any is present, moves go to
     * onLongPressDrag, and the next down or lift ends the long press.
     */
    private val longPressPoints = mutableMapOf<Int, PointF>()
    private val gestureDetector = GestureDetector(context, this)

    /**
     * True when the current pointer went down with no other tracked touch. Only then does the
     * GestureDetector see its events.
     */
    private var idle = true

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // For ACTION_MOVE the action index is 0, so moves are attributed to the first pointer in
        // the event.
        val pointerId = event.getPointerId(event.actionIndex)
        val point = getPointerPosition(event)
        val downTime = event.downTime.convertTime()
        val eventTime = event.eventTime.convertTime()
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                // A new touch during a long press ends the long press
                if (!longPressPoints.isEmpty()) {
                    idle = false
                    touchPoints.clear()
                    longPressPoints.clear()
                    // The new pointer is reported as both the down point and the current point,
                    // with the time since the gesture's first down. It is not added to
                    // touchPoints, so its own moves and lift dispatch no swipe.
                    listener.onTouchUp(
                        point,
                        point,
                        downTime,
                        eventTime,
                        event.eventTime - event.downTime
                    )
                } else {
                    // A second finger that goes down while the first is tracked makes idle false.
                    // The detector then sees no further events until a later down finds
                    // touchPoints empty.
                    idle = touchPoints.isEmpty()
                    if (idle) {
                        gestureDetector.onTouchEvent(event)
                    } else if (verticalScrollPoints.isEmpty()) {
                        // Unless a vertical scroll is running, pointers that are already down are
                        // committed as zero-duration taps at their down points before the new
                        // pointer is tracked.
                        touchPoints.values.forEach {
                            dispatchPointerMove(it, downTime, eventTime, 0,
                                it)
                        }
                        touchPoints.clear()
                    }
                    touchPoints[pointerId] = point

                    // A down inside navigationArea is reported with onTouchDown, and any other
                    // down with onNavigationDown.
                    if (navigationArea.contains(point.x, point.y)) {
                        listener.onTouchDown(point, downTime, eventTime)
                    } else {
                        listener.onNavigationDown(point)
                    }
                    // Clears any vertical lock under this id, so the new pointer's first scroll
                    // picks its axis afresh.
                    verticalScrollPoints.remove(pointerId)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val longDragPoint = longPressPoints[pointerId]
                if (longDragPoint != null) {
                    listener.onLongPressDrag(point)
                    return true
                }

                val previousPoint = touchPoints[pointerId]
                // Leaving the navigation area after going down inside it counts once as a
                // navigation swipe. Dropping the pointer from touchPoints keeps it from the
                // detector and from a swipe on lift.
                if (previousPoint != null && navigationArea.contains(previousPoint.x, previousPoint.y) &&
                    !navigationArea.contains(point.x, point.y)) {
                    listener.onNavigationSwipe(point)
                    touchPoints.remove(pointerId)
                }

                // Only the tracked pointer of an idle gesture reaches the detector, which turns
                // these moves into onScroll and onLongPress calls.
                if (touchPoints[pointerId] == null || !idle) return true

                gestureDetector.onTouchEvent(event)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_CANCEL -> {
                if (!longPressPoints.isEmpty()) {
                    // Falls back to the lift point when the down point was dropped, for example
                    // after a navigation swipe.
                    val downPoint = touchPoints[pointerId]
                    listener.onTouchUp(downPoint ?: point, point, downTime, eventTime,
                        event.eventTime - event.downTime)
                } else {
                    // The detector's result is true only when onFling reported the fling as
                    // handled; the other callbacks keep the default false.
                    val fling = if (idle) {
                        gestureDetector.onTouchEvent(event)
                    } else {
                        false
                    }
                    if (!fling) {
                        val previousPoint = touchPoints[pointerId]
                        if (previousPoint != null) {
                            // A lift that was neither a handled fling nor a locked scroll is
                            // dispatched as a tap or swipe from the down point to the lift point,
                            // with the time since the first down.
                            if (horizontalScrollPoints.isEmpty() && verticalScrollPoints.isEmpty()) {
                                dispatchPointerMove(point, downTime, eventTime, event.eventTime - event.downTime, previousPoint)
                            }
                        }
                    }
                    // A lock that is still present here was not consumed by onFling, so the scroll
                    // is settled with a zero-velocity fling.
                    if (horizontalScrollPoints[pointerId] != null) {
                        listener.onHorizontalFling(0f)
                    }
                    if (verticalScrollPoints[pointerId] != null) {
                        listener.onVerticalFling(0f)
                    }
                }
                // Every lift and cancel drops all state for the pointer, so a reused id starts
                // clean.
                touchPoints.remove(pointerId)
                verticalScrollPoints.remove(pointerId)
                horizontalScrollPoints.remove(pointerId)
                longPressPoints.remove(pointerId)
            }
        }
        return true
    }

    private fun dispatchPointerMove(
        point: PointF,
        downTime: Long,
        eventTime: Long,
        historicalTime: Long,
        previousPoint: PointF
    ): Boolean =
        when {
            // The emoji area is checked first, so a point inside both areas counts as an emoji
            // swipe. The result tells whether either area took the point.
            emojiArea.contains(point.x, point.y) -> {
                listener.onEmojiSwipe(previousPoint, point, downTime, eventTime, historicalTime)
                true
            }
            navigationArea.contains(point.x, point.y) -> {
                listener.onNavigationSwipe(point)
                true
            }
            else -> false
        }

    private fun getPointerPosition(event: MotionEvent): PointF {
        val pointerIndex = event.actionIndex
        // Falls back to the event's first pointer when the index is not valid.
        return if (pointerIndex >= event.pointerCount) {
            PointF(event.x, event.y)
        } else {
            PointF(event.getX(pointerIndex), event.getY(pointerIndex))
        }
    }

    /**
     * e1 is the gesture's down event, so the id is that of the pointer that started the fling.
     */
    override fun onFling(e1: MotionEvent, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        val pointerId = e1.getPointerId(e1.actionIndex)
        return when {
            horizontalScrollPoints[pointerId] != null -> {
                // Slow horizontal flings pass 0, so the listener settles without momentum. At
                // density 3 the threshold is 1,350 px/s, so a velocityX of -2,000 is passed on as
                // 2,000, negated so that a leftward fling is positive.
                val fling = abs(velocityX) > flingThreshold
                horizontalScrollPoints.remove(pointerId)
                listener.onHorizontalFling(if (fling) -velocityX else 0f)
            }
            verticalScrollPoints[pointerId] != null -> {
                verticalScrollPoints.remove(pointerId)
                // Vertical flings are always passed on, negated, and reported as handled, so the
                // lift adds no settling fling.
                listener.onVerticalFling(-velocityY)
                true
            }
            else -> false
        }
    }

    override fun onLongPress(event: MotionEvent) {
        val point = getPointerPosition(event)
        // Only a press inside the emoji area that the listener accepts is remembered. After that,
        // moves go to onLongPressDrag instead of the detector.
        if (emojiArea.contains(point.x, point.y) && listener.onLongPressStart(point)) {
            val pointerId = event.getPointerId(event.actionIndex)
            longPressPoints[pointerId] = point
        }
    }

    override fun onScroll(
        e1: MotionEvent,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        // The area test uses the gesture's down position, so a scroll that began in the emoji area
        // keeps scrolling after the finger leaves it.
        val point = getPointerPosition(e1)
        val pointerId = e1.getPointerId(e1.actionIndex)
        if (emojiArea.contains(point.x, point.y)) {
            // The first scroll of a pointer fixes its direction
            if (verticalScrollPoints[pointerId] == null &&
                horizontalScrollPoints[pointerId] == null) {
                // Distances of (12, -5) lock the pointer to horizontal and stop any vertical
                // motion with a zero fling. Distances of (3, 8) lock it to vertical and stop
                // horizontal motion.
                if (abs(distanceX) > abs(distanceY)) {
                    horizontalScrollPoints[pointerId] = PointF(distanceX, distanceY)
                    listener.onVerticalFling(0f)
                } else {
                    verticalScrollPoints[pointerId] = PointF(distanceX, distanceY)
                    listener.onHorizontalFling(0f)
                }
            }

            if (horizontalScrollPoints[pointerId] != null) {
                listener.onHorizontalScroll(distanceX)
            } else if (verticalScrollPoints[pointerId] != null) {
                // distanceY is the step since the previous scroll and is positive when the finger
                // moves up. The second value is the total raw screen movement since the down,
                // positive downward.
                listener.onVerticalScroll(distanceY, e2.rawY - e1.rawY)
            }
            return true
        }
        return false
    }
}
