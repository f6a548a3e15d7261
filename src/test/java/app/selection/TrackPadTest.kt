package app.selection

import android.graphics.PointF
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import co.quavinia.fleksy.core.R
import co.quavinia.fleksy.core.trackpad.TrackPadPanel
import com.ai.dating.rizzgpt.keyboard.KeyboardHarness
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Native graphics: the field moves its caret on DPAD keys by its measured text layout. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TrackPadTest {
    private val KeyboardHarness.selection get() = editText.selectionStart to editText.selectionEnd

    private val KeyboardHarness.space get() = key(" ").let { PointF(it.x, it.y) }

    /** The "SELECT ALL" pill at the top middle of the trackpad, in the key panel's coordinates. */
    private val KeyboardHarness.selectAll: PointF get() {
        val pad = inputView.findViewById<TrackPadPanel>(R.id.trackPadPanel)
        val padAt = IntArray(2).also(pad::getLocationInWindow)
        val panelAt = IntArray(2).also(panel::getLocationInWindow)
        // Half the pad's width, 20 px below its top, shifted by the window offset between pad and
        // panel.
        return PointF(pad.width / 2f, padAt[1] - panelAt[1] + 20f)
    }

    /** A press held on the space bar, then moved through the points (found once the trackpad shows), released at the last. */
    private fun KeyboardHarness.holdSpaceThrough(vararg points: KeyboardHarness.() -> PointF) {
        val down = SystemClock.uptimeMillis()
        // Every event shares the press's down time, as one gesture.
        fun send(action: Int, at: PointF) = panel.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at.x, at.y, 0))
        send(MotionEvent.ACTION_DOWN, space)
        // The trackpad shows while the space bar is held; the points are read only after this
        // wait.
        idle(800)
        val path = points.map { it() }
        path.forEach { send(MotionEvent.ACTION_MOVE, it); idle(30) }
        send(MotionEvent.ACTION_UP, path.last())
        idle(50)
    }

    /**
     * "hello" is committed capitalised: the text is "Hello " with the caret at 6.
     */
    private fun typedHello() = KeyboardHarness().apply { attach(); type("hello"); tap(" ") }

    @Test
    fun dragFromHeldSpaceBarMovesTheCaretAndOntoSelectAllSelectsTheText() {
        val kb = typedHello()
        // One character per 10 dp of travel (mdpi: 10 px).
        kb.holdSpaceThrough({ PointF(space.x - 35, space.y) })
        assertEquals(3 to 3, kb.selection)
        kb.holdSpaceThrough({ selectAll })
        assertEquals(0 to 6, kb.selection)
        assertEquals("Hello ", kb.text)
        // After release the keys are shown again.
        assertEquals(View.VISIBLE, kb.inputView.findViewById<View>(R.id.keyboardFrame).visibility)
    }

    @Test
    fun draggingOffSelectAllPutsTheSelectionBack() {
        val kb = typedHello()
        kb.editText.setSelection(2)
        // Leaving select-all before release restores the caret at 2.
        kb.holdSpaceThrough({ selectAll }, { space })
        assertEquals(2 to 2, kb.selection)
    }
}
