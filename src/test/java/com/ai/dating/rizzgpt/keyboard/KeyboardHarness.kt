package com.ai.dating.rizzgpt.keyboard

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.text.InputType
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputBinding
import android.view.inputmethod.InputMethod
import android.widget.EditText
import co.quavinia.fleksy.core.keyboard.KeyboardPanel
import com.sylato.fleksy.api.FLKey
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The Android host's part, as the system plays it for an input method: a text editText in an
 * activity, the keyboard service bound to the editText's connection, its input view laid out at the
 * bottom of the screen, and touches on its views.
 */
class KeyboardHarness(
    inputType: Int = InputType.TYPE_CLASS_TEXT,
    imeOptions: Int = EditorInfo.IME_ACTION_NONE
) {
    val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val editText = EditText(activity).apply { this.inputType = inputType; this.imeOptions = imeOptions }
    val service: SdkKeyboardService = Robolectric.setupService(SdkKeyboardService::class.java)
    val editorInfo = EditorInfo()
    val inputView: View

    init {
        activity.setContentView(editText)
        editText.requestFocus()
        val connection = editText.onCreateInputConnection(editorInfo)
        editorInfo.packageName = activity.packageName
        val method = service.onCreateInputMethodInterface() as InputMethod
        method.bindInput(InputBinding(connection, null, 0, 0))
        inputView = service.onCreateInputView()
        method.startInput(connection, editorInfo)
        service.onStartInputView(editorInfo, false)
        layOut()
    }

    val panel: KeyboardPanel get() = inputView.findViewById(co.quavinia.fleksy.core.R.id.keyboardPanel)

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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun key(label: String): FLKey = panel.keys.firstOrNull { it.labels.firstOrNull().equals(label, ignoreCase = true) }
        ?: error("No key $label on ${panel.keys.map { it.labels.firstOrNull() }}")

    /** A touch from one point of a view to another, held for the given time. */
    fun touch(view: View, x: Float, y: Float, toX: Float = x, toY: Float = y, holdMillis: Long = 40) {
        val down = SystemClock.uptimeMillis()
        fun event(action: Int, time: Long, px: Float, py: Float) =
            MotionEvent.obtain(down, time, action, px, py, 0).also { it.source = InputDevice.SOURCE_TOUCHSCREEN }
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, down, x, y))
        val steps = 4
        for (i in 1..steps) {
            idle(holdMillis / steps)
            view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, SystemClock.uptimeMillis(),
                x + (toX - x) * i / steps, y + (toY - y) * i / steps))
        }
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, SystemClock.uptimeMillis(), toX, toY))
        idle(50)
    }

    fun tap(label: String, holdMillis: Long = 40) = key(label).let { touch(panel, it.x, it.y, holdMillis = holdMillis) }

    /** Types the text by tapping the keys whose labels match; the keyboard's own shift decides the case. */
    fun type(text: String) = text.forEach { tap(it.toString()) }
}
