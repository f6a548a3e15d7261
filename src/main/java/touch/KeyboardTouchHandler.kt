package touch

import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import co.quavinia.fleksy.core.api.PressPosition
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration
import co.quavinia.fleksy.core.keyboard.KeyboardHelper
import com.sylato.fleksy.api.FLKey
import keys.hover.toRectF
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.hypot
import time.convertTime

/**
 * Turns the touches on a key panel into key events for its listener: DOWN, UP and MOVE as they
 * come, TAP or a swipe on release, HOLD after the hold delay and LONG_HOLD a long-press delay later,
 * REPEAT while backspace is held, DRAG when the finger reaches another key, DRAG_HOLD while a
 * leftward drag past the drag-hold distance is held, and DOUBLE_TAP on a second shift press. Timed
 * events run on a main-looper handler.
 */
class KeyboardTouchHandler(context: Context, private val listener: KeyboardEventListener) : View.OnTouchListener {

    /**
     * The keyboard's side of the handler. Each panel answers the parts it needs; the rest keep
     * these defaults.
     */
    interface KeyboardEventListener {
        /** Returns true when the event was consumed. */
        fun dispatchGestureEvent(event: KeyInputEvent): Boolean
        /**
         * Null when the point is on no key.
         */
        fun findKeyAt(point: PointF): FLKey?

        fun getScale(): Float = 1f
        /** A tenth of the keyboard size: the unit of the swipe and drag distances. */
        fun getKeyWidthUnit(): Float = KeyboardHelper.getKeyboardWidth() * 0.1f
        fun getKeyboardHeightUnit(): Float = KeyboardHelper.getKeyboardHeight() * 0.1f
        fun getSwipeThreshold(): Float = getKeyWidthUnit() * getScale()
        fun getVerticalSwipeThreshold(): Float = getKeyboardHeightUnit() * getScale()
        /**
         * With the defaults, a 1080 px wide keyboard at scale 1 gives 108 px for both horizontal
         * swipes and drag-hold.
         */
        fun getDragHoldDistance(): Float = getKeyWidthUnit() * getScale()

        fun getLongPressDelay(): Long = KeyboardConfiguration.DEFAULT_LONG_PRESS_DELAY
        /**
         * By default HOLD comes one long-press delay after DOWN and LONG_HOLD a second delay
         * later.
         */
        fun getHoldDelay(): Long = getLongPressDelay()
        fun getDragHoldDelay(): Long = getHoldDelay()
        /** The longest gap between a release and the next press that makes a double tap. */
        fun getDoubleTapTimeout(): Long = ViewConfiguration.getDoubleTapTimeout().toLong()

        fun isDragAndHoldToDelete(): Boolean = false
        fun isBackspaceKey(key: FLKey?): Boolean = false
        fun isNotBackspaceKey(key: FLKey?): Boolean = !isBackspaceKey(key)
        fun areBothShiftKeys(first: FLKey?, second: FLKey?): Boolean = false

        /** A press on a key that is not allowed, or is blocked, is ignored. */
        fun isKeyAllowed(key: FLKey): Boolean = true
        fun isKeyBlocked(key: FLKey): Boolean = false
        /** A second finger on [second] while [first] is held is ignored. */
        fun isKeyPairBlocked(first: FLKey, second: FLKey): Boolean = false
        /** Exclusive panels take one finger at a time. */
        fun isExclusive(): Boolean = false
    }

    enum class TouchAction {
        DOWN, UP, MOVE, TAP, REPEAT, HOLD, LONG_HOLD, DOUBLE_TAP, DRAG_HOLD, DRAG,
        SWIPE_LEFT, SWIPE_RIGHT, SWIPE_DOWN, SWIPE_UP
    }

    /** A finger position, the key under it (if any) and its time on the uptime clock. */
    class Touch(val key: FLKey?, val point: PointF, val time: Long)

    /** One event of a touch, from its first position [start] to [current]. */
    class KeyInputEvent(val action: TouchAction, val start: Touch, private val end: Touch) {
        /**
         * Both stamps are on the uptime clock, so this is milliseconds since the press.
         */
        val duration: Long get() = end.time - start.time

        fun current(): Touch = end
        fun startX(): Float = start.point.x
        fun endX(): Float = end.point.x
        fun distance(): Float = hypot(end.point.x - start.point.x, end.point.y - start.point.y)

        /** Direction of travel in radians, 0 to 2π counter-clockwise from the right (up is π/2). */
        fun angle(): Double {
            // Screen y grows downward, so it is negated: a move straight up gives π/2.
            val angle = atan2((start.point.y - end.point.y).toDouble(), (end.point.x - start.point.x).toDouble())
            // atan2 returns -π to π; a move straight down gives -π/2, which becomes 3π/2.
            return if (angle < 0) angle + 2 * PI else angle
        }

        /** The press from its start to its end point over the key it ends on (or started on). */
        fun pressPosition(): PressPosition =
            PressPosition(duration, start.point, end.point, (end.key ?: start.key)?.toRectF() ?: RectF())

        /** The same press over the key under the finger now, or null off the keys. */
        fun touchPosition(): PressPosition? =
            end.key?.let { PressPosition(duration, start.point, end.point, it.toRectF()) }

        /** Wall-clock times of the press start and of this event, in milliseconds. */
        fun startTime(): Long = start.time.convertTime()
        fun endTime(): Long = end.time.convertTime()
    }

    /** The state of one finger, from its press until its release. */
    class ActiveTouch internal constructor(internal val start: Touch) {
        internal var current = start
        /** False when DOWN asked not to be cut short by another finger (shift). */
        internal var cancelable = true
        /** Past the touch slop: no HOLD any more. */
        internal var moved = false
        /**
         * HOLD has fired; a second finger does not release a held touch.
         */
        internal var held = false
        /** The listener took the moves (popup, trackpad, swipe typing, flick). */
        internal var owned = false
        /** Release gives no TAP or swipe (repeat, drag-hold, double tap or owned moves). */
        internal var consumed = false
        /**
         * A drag-hold loop is already scheduled, so crossing the distance again starts no second
         * one.
         */
        internal var dragHolding = false

        /**
         * Timed events have no MotionEvent, so they reuse the last position with the current
         * uptime.
         */
        internal fun now() = Touch(current.key, current.point, SystemClock.uptimeMillis())
    }

    /** The fingers down, by pointer id. Clearing it makes the handler ignore them until release. */
    val activeTouches = mutableMapOf<Int, ActiveTouch>()

    /**
     * Callbacks are posted with the ActiveTouch as token, so one call removes all of a touch's
     * timers.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Where and when the last TAP ended; only a TAP sets it.
     */
    private var lastTap: Touch? = null

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN ->
                pointerDown(event.getPointerId(event.actionIndex), touchAt(event, event.actionIndex))
            // One MOVE carries every pointer; pointerMove skips those whose position is unchanged.
            MotionEvent.ACTION_MOVE ->
                for (index in 0 until event.pointerCount) pointerMove(event.getPointerId(index), touchAt(event, index))
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP ->
                activeTouches[event.getPointerId(event.actionIndex)]?.let {
                    // The release point comes from this event, so a swipe is measured to where the
                    // finger lifted.
                    it.current = touchAt(event, event.actionIndex)
                    release(event.getPointerId(event.actionIndex), it)
                }
            // The keys are copied because the map shrinks inside the loop. A cancel sends UP only,
            // never TAP or a swipe.
            MotionEvent.ACTION_CANCEL -> activeTouches.keys.toList().forEach { id ->
                val touch = activeTouches.remove(id) ?: return@forEach
                handler.removeCallbacksAndMessages(touch)
                dispatch(TouchAction.UP, touch)
            }
        }
        // The whole gesture is kept so this handler receives the moves and releases.
        return true
    }

    private fun touchAt(event: MotionEvent, index: Int): Touch {
        val point = PointF(event.getX(index), event.getY(index))
        // eventTime is on the uptime clock, like SystemClock.uptimeMillis() in now().
        return Touch(listener.findKeyAt(point), point, event.eventTime)
    }

    private fun dispatch(action: TouchAction, touch: ActiveTouch, end: Touch = touch.current) =
        listener.dispatchGestureEvent(KeyInputEvent(action, touch.start, end))

    private fun pointerDown(id: Int, touch: Touch) {
        val key = touch.key
        // An ignored press is never tracked, so its moves and release find no entry and are
        // dropped.
        if (key != null && (!listener.isKeyAllowed(key) || listener.isKeyBlocked(key))) return
        if (activeTouches.isNotEmpty()) {
            if (listener.isExclusive()) return
            if (key != null && activeTouches.values.any { other -> other.start.key?.let { listener.isKeyPairBlocked(it, key) } == true }) return
            // Presses that may be cut short are released first, so two-finger typing keeps its order.
            activeTouches.entries.filter { it.value.cancelable && !it.value.held && !it.value.consumed }
                .forEach { (otherId, other) -> release(otherId, other) }
        }
        val active = ActiveTouch(touch)
        // Stored before DOWN is dispatched, so the listener sees it among the active touches.
        activeTouches[id] = active

        val previous = lastTap
        // Measured from the release of the last TAP to this press.
        if (previous != null && touch.time - previous.time <= listener.getDoubleTapTimeout() &&
            listener.areBothShiftKeys(previous.key, key)) {
            // Cleared so a third quick press is not a second double tap. A double tap gets no DOWN
            // and no timers.
            lastTap = null
            active.consumed = true
            dispatch(TouchAction.DOUBLE_TAP, active)
            return
        }
        // A listener that returns false from DOWN keeps this press from being released by a second
        // finger.
        active.cancelable = dispatch(TouchAction.DOWN, active)
        later(id, active, listener.getHoldDelay()) { hold(id, it) }
    }

    private fun hold(id: Int, touch: ActiveTouch) {
        // A touch that moved past the slop or was taken by the listener never holds.
        if (touch.moved || touch.owned) return
        touch.held = true
        dispatch(TouchAction.HOLD, touch, touch.now())
        // Backspace repeats at once on hold and gets no LONG_HOLD.
        if (listener.isBackspaceKey(touch.current.key)) repeat(id, touch)
        else later(id, touch, listener.getLongPressDelay()) {
            // Checked again because the finger may have moved during the long-press delay.
            if (!it.moved && !it.owned) dispatch(TouchAction.LONG_HOLD, it, it.now())
        }
    }

    /** Repeats while the finger stays on the backspace key. */
    private fun repeat(id: Int, touch: ActiveTouch) {
        // Once the finger leaves backspace the repeat stops and does not resume.
        if (touch.owned || listener.isNotBackspaceKey(touch.current.key)) return
        // The deletes come from REPEAT, so the release must not add a TAP.
        touch.consumed = true
        dispatch(TouchAction.REPEAT, touch, touch.now())
        later(id, touch, REPEAT_INTERVAL) { repeat(id, it) }
    }

    private fun pointerMove(id: Int, touch: Touch) {
        val active = activeTouches[id] ?: return
        if (touch.point == active.current.point) return
        val previousKey = active.current.key
        active.current = touch
        // moved stays true even if the finger comes back within the slop.
        if (hypot(touch.point.x - active.start.point.x, touch.point.y - active.start.point.y) > touchSlop) active.moved = true

        // A listener that takes one MOVE takes the rest: no DRAG, drag-hold, HOLD or REPEAT
        // follows.
        if (dispatch(TouchAction.MOVE, active)) {
            active.owned = true
            active.consumed = true
            return
        }
        // The listener may have dropped the touch while handling the move.
        if (activeTouches[id] !== active || active.owned) return
        // Keys are compared by reference; any change of key, including to or from none, is a DRAG.
        if (touch.key !== previousKey) dispatch(TouchAction.DRAG, active)
        if (listener.isDragAndHoldToDelete() && !active.dragHolding &&
            active.start.point.x - touch.point.x > listener.getDragHoldDistance()) {
            active.dragHolding = true
            // The first DRAG_HOLD comes one drag-hold delay after the distance is crossed.
            later(id, active, listener.getDragHoldDelay()) { dragHold(id, it) }
        }
    }

    /** Deletes again every drag-hold delay while the finger stays far enough to the left. */
    private fun dragHold(id: Int, touch: ActiveTouch) {
        // Moving back within the distance ends the loop; a later leftward move can start it again.
        if (touch.owned || touch.start.point.x - touch.current.point.x <= listener.getDragHoldDistance()) {
            touch.dragHolding = false
            return
        }
        touch.consumed = true
        dispatch(TouchAction.DRAG_HOLD, touch, touch.now())
        later(id, touch, listener.getDragHoldDelay()) { dragHold(id, it) }
    }

    private fun release(id: Int, touch: ActiveTouch) {
        // Removed first, so a callback already queued fails its identity check in later().
        activeTouches.remove(id)
        handler.removeCallbacksAndMessages(touch)
        // A listener that takes UP, or an earlier repeat, drag-hold, double tap or owned move,
        // leaves no TAP or swipe.
        if (dispatch(TouchAction.UP, touch) || touch.consumed) return

        val dx = touch.current.point.x - touch.start.point.x
        val dy = touch.current.point.y - touch.start.point.y
        val action = when {
            // Ties go horizontal. dx = -150, dy = 40 with a 108 px threshold gives SWIPE_LEFT.
            abs(dx) >= abs(dy) && abs(dx) > listener.getSwipeThreshold() ->
                if (dx < 0) TouchAction.SWIPE_LEFT else TouchAction.SWIPE_RIGHT
            // Vertical swipes are measured against the keyboard height unit, not the width unit.
            abs(dy) > abs(dx) && abs(dy) > listener.getVerticalSwipeThreshold() ->
                if (dy < 0) TouchAction.SWIPE_UP else TouchAction.SWIPE_DOWN
            else -> TouchAction.TAP
        }
        dispatch(action, touch)
        if (action == TouchAction.TAP) lastTap = touch.current
    }

    /** Runs [block] after [delay] if the finger is still down and still tracked. */
    private fun later(id: Int, touch: ActiveTouch, delay: Long, block: (ActiveTouch) -> Unit) {
        // The identity check drops a callback whose touch was released, or replaced by a new press
        // with the same pointer id.
        handler.postAtTime({ if (activeTouches[id] === touch) block(touch) }, touch, SystemClock.uptimeMillis() + delay)
    }

    companion object {
        /** Backspace repeat rate while held, as the emoji panel's backspace repeats. */
        const val REPEAT_INTERVAL = 150L
    }
}
