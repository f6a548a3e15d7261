package com.ai.dating.rizzgpt.keyboard

import android.app.Activity
import android.graphics.PointF
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.text.InputType
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputBinding
import android.view.inputmethod.InputMethod
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.quavinia.fleksy.core.keyboard.KeyboardPanel
import com.ai.dating.rizzgpt.R
import com.ai.dating.rizzgpt.databinding.KeyboardLayoutBinding
import com.sylato.fleksy.api.FLKey
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import co.quavinia.fleksy.core.R as CoreR

/**
 * The Android host's part, as the system plays it for an input method: a text field in an
 * activity, the keyboard service bound to the field's connection, its input view laid out at the
 * bottom of the screen, and touches on its views.
 */
class KeyboardHarness(
    inputType: Int = InputType.TYPE_CLASS_TEXT,
    imeOptions: Int = EditorInfo.IME_ACTION_NONE,
    /** The keyboard service: the app's own, or a host's subclass giving its configuration (createConfiguration()). */
    serviceClass: Class<out SdkKeyboardService> = SdkKeyboardService::class.java,
    /** Sets the field up further before the keyboard connects to it. */
    field: EditText.() -> Unit = {}
) {
    val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val editText = EditText(activity).apply { this.inputType = inputType; this.imeOptions = imeOptions; field() }
    val service: SdkKeyboardService = Robolectric.setupService(serviceClass)
    val editorInfo = EditorInfo()
    val inputView: View

    init {
        activity.setContentView(editText)
        // The field takes focus before its input connection is created, as the system does.
        editText.requestFocus()
        val connection = editText.onCreateInputConnection(editorInfo)
        // Set after the field has filled editorInfo in onCreateInputConnection.
        editorInfo.packageName = activity.packageName
        val method = service.onCreateInputMethodInterface() as InputMethod
        // The system's order: bind the connection, create the view, start input, then start the
        // input view.
        method.bindInput(InputBinding(connection, null, 0, 0))
        inputView = service.onCreateInputView()
        method.startInput(connection, editorInfo)
        service.onStartInputView(editorInfo, false)
        // Measured to the full screen, so that view bounds and touch coordinates are real.
        layOut()
    }

    val panel: KeyboardPanel get() = inputView.findViewById(CoreR.id.keyboardPanel)

    val text: String get() = editText.text.toString()

    /** The field's composing region, (-1, -1) when there is none. */
    val composing: Pair<Int, Int>
        get() = BaseInputConnection.getComposingSpanStart(editText.text) to BaseInputConnection.getComposingSpanEnd(editText.text)

    fun layOut() {
        val metrics = service.resources.displayMetrics
        inputView.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY))
        inputView.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        idle()
    }

    fun idle(millis: Long = 0) {
        // idleFor advances the clock and runs due tasks; idle then runs what those tasks posted
        // for now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        shadowOf(Looper.getMainLooper()).idle()
    }

    // Matches a key's first label ignoring case, so "h" finds the key labelled "H".
    fun key(label: String): FLKey = panel.keys.firstOrNull { it.labels.firstOrNull().equals(label, ignoreCase = true) }
        ?: error("No key $label on ${panel.keys.map { it.labels.firstOrNull() }}")

    /** A touch from one point of a view to another, held for the given time. */
    fun touch(view: View, x: Float, y: Float, toX: Float = x, toY: Float = y, holdMillis: Long = 40, steps: Int = 4) {
        // All events of one gesture share this down time.
        val down = SystemClock.uptimeMillis()
        fun event(action: Int, time: Long, px: Float, py: Float) =
            MotionEvent.obtain(down, time, action, px, py, 0).also { it.source = InputDevice.SOURCE_TOUCHSCREEN }
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, down, x, y))
        for (i in 1..steps) {
            // The hold is split evenly between the moves: 40 ms over 4 steps is 10 ms each.
            idle(holdMillis / steps)
            view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, SystemClock.uptimeMillis(),
                x + (toX - x) * i / steps, y + (toY - y) * i / steps))
        }
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, SystemClock.uptimeMillis(), toX, toY))
        // Lets the click and tap work posted by the release run.
        idle(50)
    }

    fun tap(label: String, holdMillis: Long = 40) = key(label).let { touch(panel, it.x, it.y, holdMillis = holdMillis) }

    /** Types the text by tapping the keys whose labels match; the keyboard's own shift decides the case. */
    fun type(text: String) = text.forEach { tap(it.toString()) }

    /** Gives the field's window the focus, as the system does for the app in front: key events the keyboard sends (enter, DEL) then reach the field. */
    fun focusWindow() {
        editText.viewRootImpl.windowFocusChanged(true)
        idle()
    }

    /** The views of a type that are shown in the input view (or under another root), in drawing order. */
    inline fun <reified T : View> shown(root: View = inputView): List<T> = visible(root).filterIsInstance<T>()

    // A view that is not VISIBLE hides its whole subtree, so its children are skipped even if they
    // are VISIBLE themselves.
    fun visible(root: View): List<View> = if (root.visibility != View.VISIBLE) emptyList()
        else listOf(root) + ((root as? ViewGroup)?.let { (0 until it.childCount).flatMap { i -> visible(it.getChildAt(i)) } } ?: emptyList())

    /** A tap on the middle of a view inside the input view, dispatched from the input view's root. */
    fun tapView(view: View) {
        // Starts at the scroll offset because offsetDescendantRectToMyCoords subtracts the view's
        // scroll, which leaves the rect on the view's visible bounds.
        val rect = Rect(view.scrollX, view.scrollY, view.scrollX + view.width, view.scrollY + view.height)
        (inputView as ViewGroup).offsetDescendantRectToMyCoords(view, rect)
        touch(inputView, rect.exactCenterX(), rect.exactCenterY())
    }

    /**
     * As on a device while the keyboard shows: the input view lies in a window (its views' posted
     * work then runs, as a click, and requested layouts happen) and the field's window has focus
     * (key events sent to the field reach it).
     */
    fun attach() {
        // Default layout params; being in a window makes isAttachedToWindow true.
        activity.windowManager.addView(inputView, WindowManager.LayoutParams())
        focusWindow()
        layOut()
    }

    /** A long press at one point of a view (held past the hold delay), then a drag to another and the release there. */
    fun hold(view: View, x: Float, y: Float, toX: Float, toY: Float, holdMillis: Long = 800) =
        hold(view, x, y, holdMillis) { PointF(toX, toY) }

    /** The same, to a point found once the press is held (e.g. a label of the popup it opened). */
    fun hold(view: View, x: Float, y: Float, holdMillis: Long = 800, to: () -> PointF) {
        val down = SystemClock.uptimeMillis()
        fun event(action: Int, px: Float, py: Float) =
            MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, px, py, 0).also { it.source = InputDevice.SOURCE_TOUCHSCREEN }
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y))
        // Held past the long-press delay, so any popup is open before the drag.
        idle(holdMillis)
        // The target is read only after the hold, since it may depend on the popup that has just
        // opened.
        val (toX, toY) = to().let { it.x to it.y }
        for (i in 1..4) {
            view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x + (toX - x) * i / 4, y + (toY - y) * i / 4))
            idle(20)
        }
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, toX, toY))
        idle(50)
    }

    /** The AI panel, opened by a tap on the top bar's apps button (in a window, see attach). */
    fun openAiPanel(): KeyboardLayoutBinding {
        // The apps button's click is posted work, which runs only in a window.
        if (!inputView.isAttachedToWindow) attach()
        tapView(inputView.findViewById(CoreR.id.appsButton))
        return KeyboardLayoutBinding.bind(inputView.findViewById(R.id.rootLayout))
    }

    /** The texts of the AI panel's result rows. */
    fun resultTexts(list: RecyclerView) = (0 until list.childCount).map {
        list.getChildAt(it).findViewById<TextView>(R.id.tvIceItemContent).text.toString()
    }

    /** Idles the main looper, clock advancing, while work on other threads (HTTP calls) goes on, until done. */
    fun idleUntil(done: () -> Boolean) {
        // At most 500 rounds of 100 ms simulated and 10 ms real time, about 50 s and 5 s in all,
        // then a last check; the real sleep lets other threads finish.
        repeat(500) { if (done()) return; idle(100); Thread.sleep(10) }
        check(done()) { "Timed out" }
    }
}
