/*
 * Checks that sliding from a held magic key onto the autocorrect icon in its pop-up row turns
 * autocorrection off. The controller's typing configuration changes, exactly one
 * AutoCorrectionChanged(false) event is posted, the panel's flag follows, and no text is typed.
 */
package co.quavinia.fleksy.core.keyboard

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
        // The target comes from a lambda because the hold panel only exists once the hold has
        // begun; `!!` would fail if it were looked up earlier.
        kb.hold(kb.panel, magic.x, magic.y) { kb.panel.holdPanel!!.positionFor(Icon.AC_TOGGLE.text)!! }

        assertEquals(false, KeyboardController.instance!!.configuration.typing.autoCorrect)
        assertEquals(listOf(ConfigurationEvent.AutoCorrectionChanged(false)), events)
        // The space bar's label dims.
        assertEquals(false, kb.panel.autoCorrectEnabled)
        assertEquals("", kb.text)
    }
}
