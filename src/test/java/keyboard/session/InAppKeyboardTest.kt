/*
 * Drives the in-app keyboard through KeyboardOverlayView on an activity's own EditText. Keys are
 * tapped with synthesized touchscreen events at their centres, and the resulting field text is
 * checked. Show and dismiss cycles must restore the content view's height. A SWIPE_LEFT keyboard
 * action published on the event bus must read the field's selection start exactly once. Dismissing
 * after the host activity finishes must leave the overlay detached from any window.
 */
package keyboard.session

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import co.quavinia.fleksy.core.R
import co.quavinia.fleksy.core.bus.events.ActivityEvent
import co.quavinia.fleksy.core.keyboard.KeyboardPanel
import co.quavinia.fleksy.core.keyboard.inapp.InAppKeyboardSDK
import keyboard.overlay.KeyboardOverlayView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The in-app keyboard: a host app shows the keyboard in its own window for its own field. */
@RunWith(RobolectricTestRunner::class)
class InAppKeyboardTest {
    /**
     * idleFor advances the main looper's clock by the given time and runs any tasks that become
     * due; with 0 it runs only tasks already due.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun typesIntoTheAppsOwnField() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val field = EditText(activity).also { activity.setContentView(it); it.requestFocus() }
        // The SDK is initialized before the overlay is built or shown.
        InAppKeyboardSDK.initialize(activity)
        val overlay = KeyboardOverlayView(activity, null, 0)
        overlay.show(activity, field)
        idle()

        val panel = overlay.findViewById<KeyboardPanel>(R.id.keyboardPanel)
        fun tap(label: String) {
            // Labels are matched ignoring case, so "h" finds its key whichever shift plane is
            // active.
            val key = panel.keys.first { it.labels.firstOrNull().equals(label, ignoreCase = true) }
            val down = SystemClock.uptimeMillis()
            // The up event reuses the same down time so that it pairs with this down event.
            panel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, key.x, key.y, 0)
                .also { it.source = InputDevice.SOURCE_TOUCHSCREEN })
            // The 40 ms hold makes each tap a short press.
            idle(40)
            panel.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, key.x, key.y, 0)
                .also { it.source = InputDevice.SOURCE_TOUCHSCREEN })
            // The 50 ms wait lets the key's handling finish before the next tap.
            idle(50)
        }
        "hi".forEach { tap(it.toString()) }
        // The space key's first label is " ", so this taps the space bar.
        tap(" ")
        // The first letter is expected to be capitalized, and the space ends the word.
        assertEquals("Hi ", field.text.toString())
    }

    @Test
    fun showsAgainAfterADismissAndLeavesWithItsHost() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var selectionReads = 0
        // This subclass counts every read of the selection start.
        val field = object : EditText(activity) {
            override fun getSelectionStart() = super.getSelectionStart().also { selectionReads++ }
        }.also { activity.setContentView(it); it.requestFocus() }
        val integration = InAppKeyboardSDK.initialize(activity)
        val overlay = KeyboardOverlayView(activity, null, 0)
        val content = activity.findViewById<View>(android.R.id.content)
        // The height is recorded before the first show so that its restoration can be checked.
        val contentHeight = content.layoutParams.height
        // Two cycles check that the overlay shows again after a dismiss and restores the height
        // each time.
        repeat(2) {
            overlay.show(activity, field)
            idle()
            overlay.dismiss(activity)
            idle()
        }
        assertEquals(contentHeight, content.layoutParams.height)

        // The event a swipe to delete sends hands the field's cursor on once.
        overlay.show(activity, field)
        idle()
        // The count is reset after showing, so only reads caused by the event are counted.
        selectionReads = 0
        integration.eventBus.activity.publish(ActivityEvent.KeyboardAction(ActivityEvent.KeyboardAction.ActionType.SWIPE_LEFT))
        assertEquals(1, selectionReads)

        // The host activity finishes before the dismiss.
        activity.finish()
        overlay.dismiss(activity)
        assertFalse(overlay.isAttachedToWindow)
    }
}
