/*
 * Runs the keyboard service under Robolectric with a host whose configuration puts only the editor
 * extension in the top bar, then works that bar's buttons through KeyboardHarness. The first test
 * attaches the input view to a window so that clicks and key events take effect. It then drags the
 * move button and records the arrow key events that reach the field, and checks select, copy, cut
 * and paste against the field's text and the system clipboard. The second test checks that the
 * buttons' text size follows the screen density.
 */
package co.quavinia.fleksy.core.topbar.extensions

import android.content.ClipboardManager
import android.graphics.Rect
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.Button
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration.ExtensionsConfiguration
import com.ai.dating.rizzgpt.keyboard.KeyboardHarness
import com.ai.dating.rizzgpt.keyboard.SdkKeyboardService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class EditorBarTest {

    /** A host whose top bar is the editor bar. */
    class Host : SdkKeyboardService() {
        override fun createConfiguration() =
            KeyboardConfiguration(extensions = ExtensionsConfiguration(extensions = listOf(ExtensionBar.Editor)))
    }

    @Test
    fun theEditorBarMovesTheCursorSelectsCopiesCutsAndPastes() {
        val kb = KeyboardHarness(serviceClass = Host::class.java) { setText("Hello world"); setSelection(11) }
        kb.attach()
        // The destructuring depends on shown() returning the buttons in drawing order: select,
        // copy, move, paste, cut. A reordered bar would bind these names to the wrong buttons.
        val (select, copy, move, paste, cut) = kb.shown<Button>()
        val clipboard = kb.activity.getSystemService(ClipboardManager::class.java)

        // The move button dragged 200 px to the left: the field gets one step left per 30 px.
        val steps = mutableListOf<Int>()
        // The listener returns false so the field still handles each key. Only ACTION_DOWN is
        // recorded, so each step counts once rather than once for down and once for up.
        kb.editText.setOnKeyListener { _, code, event -> false.also { if (event.action == KeyEvent.ACTION_DOWN) steps += code } }
        // The move button's bounds in the input view's coordinates, because the touch is
        // dispatched from the input view's root.
        val at = Rect(move.scrollX, 0, move.scrollX + move.width, move.height)
            .also { (kb.inputView as ViewGroup).offsetDescendantRectToMyCoords(move, it) }
        // 40 move steps over 400 ms: each step moves 5 px and idles 10 ms, ending 200 px left of
        // the start.
        kb.touch(kb.inputView, at.exactCenterX(), at.exactCenterY(), at.exactCenterX() - 200, at.exactCenterY(), 400, 40)
        assertEquals(List(5) { KeyEvent.KEYCODE_DPAD_LEFT }, steps)

        kb.tapView(select)
        // Select takes the whole text: "Hello world" is 11 characters, so the selection is 0 to
        // 11.
        assertEquals(0 to 11, kb.editText.selectionStart to kb.editText.selectionEnd)
        kb.tapView(copy)
        assertEquals("Hello world", clipboard.primaryClip!!.getItemAt(0).text.toString())
        kb.tapView(cut)
        // The whole text was selected, so cut leaves the field empty.
        assertEquals("", kb.text)
        kb.tapView(paste)
        kb.tapView(paste)
        // Each paste adds the clip at the cursor, which stays at the end, so the text appears
        // twice.
        assertEquals("Hello worldHello world", kb.text)
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun theEditorBarsIconsAreSizedInDp() {
        val kb = KeyboardHarness(serviceClass = Host::class.java)
        kb.attach()
        // xhdpi has a density of 2, so an 8 dp size becomes 16 px.
        assertEquals(8 * 2f, kb.shown<Button>().first().textSize)
    }
}
