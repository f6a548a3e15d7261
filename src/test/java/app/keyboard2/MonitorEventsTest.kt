/*
 * Subscribes to the monitor stream of a host that asks for aggregate text extraction,
 * composing-word updates and per-input events. It types "hi yo" and checks the last event of each
 * kind.
 */
package app.keyboard2

import co.quavinia.fleksy.core.bus.events.MonitorEvent
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration.ExtractionMode
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration.MonitorConfiguration
import com.ai.dating.rizzgpt.keyboard.KeyboardHarness
import com.ai.dating.rizzgpt.keyboard.SdkKeyboardService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MonitorEventsTest {

    /** A host that asks for the field's whole text, the composing word and every input. */
    class Host : SdkKeyboardService() {
        override fun createConfiguration() =
            KeyboardConfiguration(monitor = MonitorConfiguration(ExtractionMode.AGGREGATE, composing = true, input = true))
    }

    @Test
    fun typingPublishesTheInputsTheComposingWordAndTheText() {
        val kb = KeyboardHarness(serviceClass = Host::class.java)
        val events = mutableListOf<MonitorEvent>()
        kb.service.eventBus.monitor.subscribe { events += it }
        kb.type("hi yo")
        // A 200 ms idle lets later events reach the list before it is read.
        kb.idle(200)

        // Each typed character, the space included, gives one Input event whose label and key code
        // match it, starting with the auto-capitalised "H".
        assertEquals("Hi yo".map { it.toString() to it.code }, events.filterIsInstance<MonitorEvent.Input>().map { it.label to it.keyCode })
        // The word being typed, as the field composes it.
        assertEquals(MonitorEvent.ComposingExtraction("yo", 3, 5), events.filterIsInstance<MonitorEvent.ComposingExtraction>().last())
        // Only the last extraction is checked, so earlier partial states don't matter. It holds
        // the whole field text with 0 as its second value.
        assertEquals(MonitorEvent.TextExtraction("Hi yo", 0), events.filterIsInstance<MonitorEvent.TextExtraction>().last())
    }
}
