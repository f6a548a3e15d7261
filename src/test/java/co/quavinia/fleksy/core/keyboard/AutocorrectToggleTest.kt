package co.quavinia.fleksy.core.keyboard

import android.os.SystemClock
import android.view.MotionEvent
import app.keyboard2.KeyboardController
import co.quavinia.fleksy.core.bus.events.ConfigurationEvent
import com.ai.dating.rizzgpt.keyboard.KeyboardHarness
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AutocorrectToggleTest {

    @Test
    fun theAutocorrectIconInTheMagicKeysRowTurnsAutocorrectionOff() {
        val kb = KeyboardHarness()
        val events = mutableListOf<ConfigurationEvent>()
        kb.service.eventBus.configuration.subscribe { events += it }

        // Hold the magic key, slide onto the autocorrect icon of its row, lift.
        val magic = kb.key("☺")
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, x: Float, y: Float) =
            kb.panel.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0))
        send(MotionEvent.ACTION_DOWN, magic.x, magic.y)
        kb.idle(500)
        val icon = kb.panel.holdPanel!!.positionFor(Icon.AC_TOGGLE.text)!!
        send(MotionEvent.ACTION_MOVE, icon.x, icon.y)
        send(MotionEvent.ACTION_UP, icon.x, icon.y)
        kb.idle(50)

        assertEquals(false, KeyboardController.instance!!.configuration.typing.autoCorrect)
        assertEquals(listOf(ConfigurationEvent.AutoCorrectionChanged(false)), events)
        assertEquals("", kb.text)
    }
}
