package co.quavinia.fleksy.core.testframework

import android.graphics.Point
import com.ai.dating.rizzgpt.keyboard.KeyboardHarness
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The core test framework typing through the running keyboard, with an automator that touches the screen. */
@RunWith(RobolectricTestRunner::class)
class CoreTestFrameworkTest {
    /**
     * The UI-automation driver: a screen point reaches the keyboard panel where the panel says it
     * is on screen (getLocationOnScreen, as the framework reads it).
     */
    class HarnessAutomator(private val kb: KeyboardHarness) : BaseKeyboardAutomator() {
        override val displaySize: Point
            get() = kb.service.resources.displayMetrics.let { Point(it.widthPixels, it.heightPixels) }

        private fun touch(from: Point, to: Point) {
            val at = IntArray(2).also { kb.panel.getLocationOnScreen(it) }
            kb.touch(kb.panel, (from.x - at[0]).toFloat(), (from.y - at[1]).toFloat(), (to.x - at[0]).toFloat(), (to.y - at[1]).toFloat())
        }

        override fun click(x: Int, y: Int) = touch(Point(x, y), Point(x, y))

        override fun swipe(points: Array<Point>, steps: Int): Boolean {
            touch(points.first(), points.last())
            return true
        }

        override fun pressBack() = Unit

        override fun sleep(millis: Long) = kb.idle(millis)
    }

    @Test
    fun typesASentenceAndTracksWhatWasTyped() {
        val kb = KeyboardHarness()
        val tracker = TestDataTracker()
        CoreTestFramework(HarnessAutomator(kb), dataTracker = tracker).typeSentence("Hi there 42")
        assertEquals("Hi there 42", kb.text)
        assertEquals(listOf("H", "i", " ", "t", "h", "e", "r", "e", " ", "123", "4", "2"), tracker.events.map { it.content })
    }
}
