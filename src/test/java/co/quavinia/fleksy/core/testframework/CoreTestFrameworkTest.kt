package co.quavinia.fleksy.core.testframework

import android.graphics.Point
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import com.ai.dating.rizzgpt.keyboard.KeyboardHarness
import com.google.gson.JsonSyntaxException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.nio.file.Files

/**
 * The core test framework typing through the running keyboard, with an automator that touches the
 * screen. Native graphics: the emoji panel lays out its navigation bar from measured text.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CoreTestFrameworkTest {
    /**
     * The UI-automation driver: each touch reaches the view lying at that screen point, dispatched
     * from the root of the keyboard's window. A gesture moves every 15 ms a step, so a held end
     * point fills the host's velocity window (200 ms) and the finger lifts at rest.
     */
    class HarnessAutomator(private val kb: KeyboardHarness) : BaseKeyboardAutomator() {
        override val displaySize: Point
            get() = kb.service.resources.displayMetrics.let { Point(it.widthPixels, it.heightPixels) }

        override fun click(x: Int, y: Int) {
            // A click is a swipe that stays on one point: 8 steps of 15 ms hold it for 120 ms
            // before the lift.
            swipe(arrayOf(Point(x, y), Point(x, y)), 8)
        }

        override fun swipe(points: Array<Point>, steps: Int): Boolean {
            // Screen points become input-view coordinates by subtracting the view's origin on
            // screen.
            val at = IntArray(2).also { kb.inputView.getLocationOnScreen(it) }
            // All events of one gesture share this down time.
            val down = SystemClock.uptimeMillis()
            fun send(action: Int, x: Float, y: Float) = kb.inputView.dispatchTouchEvent(
                MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x - at[0], y - at[1], 0)
                    .also { it.source = InputDevice.SOURCE_TOUCHSCREEN })
            send(MotionEvent.ACTION_DOWN, points[0].x.toFloat(), points[0].y.toFloat())
            points.toList().zipWithNext().forEach { (from, to) ->
                for (i in 1..steps) {
                    kb.idle(15)
                    // Step i moves i/steps of the way: from x 100 to 200 in 8 steps, step 1 is at
                    // 112.5.
                    send(MotionEvent.ACTION_MOVE, from.x + (to.x - from.x) * i / steps.toFloat(), from.y + (to.y - from.y) * i / steps.toFloat())
                }
            }
            send(MotionEvent.ACTION_UP, points.last().x.toFloat(), points.last().y.toFloat())
            // Let the keyboard handle the lift before the next action.
            kb.idle(50)
            return true
        }

        override fun pressBack() = Unit

        override fun sleep(millis: Long) = kb.idle(millis)
    }

    @Test
    fun typesASentenceWithEmojiAndTracksWhatWasTyped() {
        val kb = KeyboardHarness()
        kb.attach()
        val tracker = TestDataTracker()
        // The pizza lies deep in its page; the woman raising a hand is a variant of the base emoji.
        CoreTestFramework(HarnessAutomator(kb), dataTracker = tracker).typeSentence("Hi 42 🍕 yo 🙋‍♀️")
        assertEquals("Hi 42 🍕 yo 🙋‍♀️", kb.text)
        assertEquals(listOf("H", "i", " ", "123", "4", "2", " ", "ABC", "☺", "🍕", "emoji-back", "y", "o", " ",
            "☺", "🙋‍♀️", "emoji-back", "⌫"), tracker.events.map { it.content })
    }

    @Test
    fun aSwipeRightOnShiftFromTheNumbersPlaneIsMadeOnTheLettersShift() {
        val kb = KeyboardHarness()
        kb.attach()
        kb.type("hi")
        val framework = CoreTestFramework(HarnessAutomator(kb))
        framework.pressButton(CoreTestFramework.ButtonType.NUMBERS)
        framework.swipeRightOnShift()
        assertEquals("Hi ", kb.text)
    }

    @Test
    fun aCaptureFileStillBeingWrittenAtOneCollectIsReadAtTheNext() {
        val dir = Files.createTempDirectory("captures").toFile()
        val validator = SessionBasedDataCaptureValidator(dir)
        val file = File(dir, "session.json").apply { writeText("{") }
        // A file cut off mid-write fails that collect with a parse error. Once the file is
        // complete, the next collect reads it.
        assertThrows(JsonSyntaxException::class.java) { validator.collect() }
        file.writeText("{}")
        assertEquals(setOf(file), validator.collect().keys)
    }
}
