/*
 * Checks that words written to a flagged-words file stop being suggested once the service hands
 * that file to the engine and the engine reloads. The finally block empties the file and hands it
 * over again so that later tests see the normal suggestions.
 */
package co.quavinia.fleksy.core.keyboard

import co.quavinia.fleksy.core.bus.events.PredictionEvent
import com.ai.dating.rizzgpt.keyboard.KeyboardHarness
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FlaggedWordsTest {

    @Test
    fun flaggedWordsAreNoLongerSuggestedAfterTheEngineReloads() {
        val kb = KeyboardHarness()
        var suggestions = emptyList<String>()
        kb.service.eventBus.predictions.subscribe { if (it is PredictionEvent.Suggestions) suggestions = it.suggestions }
        kb.type("mo")
        assertEquals(listOf("Mo", "More", "Most", "Move"), suggestions)
        kb.tap(" ")

        val file = File(kb.activity.filesDir, "flagged.txt")
        try {
            kb.service.updateFlaggedWords("en-US", file.apply { writeText("more\nmove\n") }, true)
            kb.idle()
            kb.type("mo")
            assertEquals(listOf("mo", "most", "mother", "mountain"), suggestions)
            // The first "mo" was committed as "Mo" by the space; the second is still the word
            // being typed, in lowercase.
            assertEquals("Mo mo", kb.text)
        } finally {
            kb.service.updateFlaggedWords("en-US", file.apply { writeText("") }, false)
        }
    }
}
