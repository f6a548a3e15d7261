/*
 * Installs a recording overlay through a host service's configuration. It checks that the keyboard
 * attaches the overlay to a frame lying exactly over the key area and passes it every touch before
 * the keys. The keys act only on touches the overlay leaves unconsumed. The overlay sits in the
 * host's companion object so the test reaches the very instance the service was configured with.
 */
package co.quavinia.fleksy.core.keyboard

import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import co.quavinia.fleksy.core.R
import com.ai.dating.rizzgpt.keyboard.KeyboardHarness
import com.ai.dating.rizzgpt.keyboard.SdkKeyboardService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KeyboardOverlayTest {

    /** An overlay that records the touches it is given and consumes them while asked to. */
    class Overlay : KeyboardOverlay {
        var layout: FrameLayout? = null
        val actions = mutableListOf<Int>()
        var consume = true
        /**
         * Records each action whether or not it is consumed, and returns the current flag as the
         * handled result.
         */
        override fun onTouchEvent(event: MotionEvent) = consume.also { actions += event.actionMasked }
        override fun onAttached(layout: FrameLayout) { this.layout = layout }
        override fun onDetached() { layout = null }
    }

    class Host : SdkKeyboardService() {
        override fun createConfiguration() =
            KeyboardConfiguration(features = KeyboardConfiguration.FeaturesConfiguration(keyboardOverlay = overlay))

        companion object {
            // One instance shared by every Host in the test process, so its recorded actions and
            // flag persist between uses.
            val overlay = Overlay()
        }
    }

    @Test
    fun theOverlayLiesOverTheKeysAndGetsTheirTouchesFirst() {
        val kb = KeyboardHarness(serviceClass = Host::class.java)
        val overlay = Host.overlay
        val layout = kb.inputView.findViewById<FrameLayout>(R.id.keyboardOverlay)
        val keys = kb.inputView.findViewById<View>(R.id.keyboardFrame)
        assertSame(layout, overlay.layout)
        assertEquals(View.VISIBLE, layout.visibility)
        assertEquals(listOf(keys.left, keys.top, keys.right, keys.bottom), listOf(layout.left, layout.top, layout.right, layout.bottom))

        kb.tap("h")
        // While the overlay consumes, the tap reaches it from down to up but types nothing.
        assertEquals("", kb.text)
        assertEquals(MotionEvent.ACTION_DOWN, overlay.actions.first())
        assertEquals(MotionEvent.ACTION_UP, overlay.actions.last())

        overlay.consume = false
        overlay.actions.clear()
        kb.tap("h")
        assertEquals("H", kb.text)
        // Left unconsumed, the overlay still sees each action of the tap before the keys type it.
        assertEquals(6, overlay.actions.size)
    }
}
