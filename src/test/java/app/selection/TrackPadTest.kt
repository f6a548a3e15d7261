package app.selection

import android.graphics.PointF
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
    @Test
    fun dragFromHeldSpaceBarMovesTheCaretAndOntoSelectAllSelectsTheText() {
        val kb = KeyboardHarness()
        kb.attach()
        val pad = kb.inputView.findViewById<TrackPadPanel>(R.id.trackPadPanel)
        kb.type("hello")
        kb.tap(" ")
        val space = kb.key(" ")
        // One character per 10 dp of travel (mdpi: 10 px).
        kb.hold(kb.panel, space.x, space.y, space.x - 35, space.y)
        assertEquals(3 to 3, kb.editText.selectionStart to kb.editText.selectionEnd)

        kb.hold(kb.panel, space.x, space.y) {
            // The "SELECT ALL" pill at the top middle of the trackpad, in the key panel's coordinates.
            val padAt = IntArray(2).also(pad::getLocationInWindow)
            val panelAt = IntArray(2).also(kb.panel::getLocationInWindow)
            PointF(pad.width / 2f, padAt[1] - panelAt[1] + 20f)
        }
        assertEquals(0 to 6, kb.editText.selectionStart to kb.editText.selectionEnd)
        assertEquals("Hello ", kb.text)
        assertEquals(View.VISIBLE, kb.inputView.findViewById<View>(R.id.keyboardFrame).visibility)
    }
}
