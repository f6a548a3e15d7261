/*
 * Runs the keyboard with a host whose top bar holds two hot-key bars: the first has two keys, the
 * second's phrase being empty, and the second bar has no keys at all. The host counts its
 * onHotKeysConfigurationClicked calls. The test reads the keys' labels, taps both keys and checks
 * what is inserted. It then swipes the top bar over to the second bar and taps its only child,
 * expecting the host's callback and no change to the text.
 */
package co.quavinia.fleksy.core.topbar.hotkeys

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration.ExtensionsConfiguration
import co.quavinia.fleksy.core.topbar.extensions.ExtensionBar
import com.ai.dating.rizzgpt.keyboard.KeyboardHarness
import com.ai.dating.rizzgpt.keyboard.SdkKeyboardService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HotKeysTest {

    /** A host with two hot-key bars in its top bar: two keys (the second blank), then none. */
    class Host : SdkKeyboardService() {
        /**
         * Read by the test through kb.service cast to Host.
         */
        var configurationClicks = 0
        override fun createConfiguration() = KeyboardConfiguration(extensions = ExtensionsConfiguration(extensions = listOf(
            ExtensionBar.HotKeys(listOf(HotKey(0, "", "See you soon"), HotKey(1, "", ""))),
            ExtensionBar.HotKeys(emptyList()))))
        override fun onHotKeysConfigurationClicked() { configurationClicks++ }
    }

    @Test
    fun aHotKeyInsertsItsPhraseAndAnEmptyBarOpensTheHostsSettings() {
        val kb = KeyboardHarness(serviceClass = Host::class.java)
        kb.attach()
        val keys = kb.shown<HotKeyExtensionBar>().single().children.map { it as TextView }.toList()
        // Keys are labelled by their position, starting at 1, not by their phrase.
        assertEquals(listOf("1", "2"), keys.map { it.text.toString() })
        kb.tapView(keys[0])
        // This key's phrase is empty, so the tap adds nothing to the text.
        kb.tapView(keys[1])
        assertEquals("See you soon", kb.text)
        // The phrase is committed, so no composing region is left behind.
        assertEquals(-1 to -1, kb.composing)

        // A swipe along the top bar turns to the second bar: its one button is the settings one.
        val bar = bounds(kb, keys[0].parent as View)
        // Swipes from 90% to 10% of the bar's width along its vertical centre, dispatched from the
        // input view's root.
        kb.touch(kb.inputView, bar.width() * 0.9f, bar.exactCenterY(), bar.width() * 0.1f, bar.exactCenterY())
        // Advances the main looper's clock by 1000 ms so that work posted within that time runs
        // before the bars' positions are read.
        kb.idle(1000)
        // Both bars are shown views; the one whose left edge sits at x = 0 of the input view is
        // the one on screen.
        val shownBar = kb.shown<HotKeyExtensionBar>().single { bounds(kb, it).left == 0 }
        kb.tapView(shownBar.children.single())
        assertEquals(1, (kb.service as Host).configurationClicks)
        assertEquals("See you soon", kb.text)
    }

    /**
     * A view's bounds in the input view's coordinates. Unlike tapView, this ignores the view's own
     * scroll offsets.
     */
    private fun bounds(kb: KeyboardHarness, view: View) =
        Rect(0, 0, view.width, view.height).also { (kb.inputView as ViewGroup).offsetDescendantRectToMyCoords(view, it) }
}
