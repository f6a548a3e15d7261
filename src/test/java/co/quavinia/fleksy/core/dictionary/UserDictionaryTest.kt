/*
 * Drives a keyboard harness to check how user-dictionary changes travel. A tapped prediction and
 * the engine's reports of learned and removed words become DictionaryEvents on the service's bus
 * and change later suggestions. They are given back to a fresh keyboard after the engine's word
 * store is wiped. A second test checks that the suggestions panel scrolls to the selected
 * suggestion after an added word.
 */
package co.quavinia.fleksy.core.dictionary

import app.keyboard2.KeyboardController
import co.quavinia.fleksy.core.bus.events.DictionaryEvent
import co.quavinia.fleksy.core.bus.events.PredictionEvent
import co.quavinia.fleksy.core.R
import co.quavinia.fleksy.core.prediction.ui.WordPrediction
import co.quavinia.fleksy.core.suggestions.SuggestionsPanel
import com.ai.dating.rizzgpt.keyboard.KeyboardHarness
import com.sylato.fleksy.api.FLEnums.FLDictionaryChangeEvent
import com.sylato.fleksy.standin.WordStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserDictionaryTest {

    @Test
    fun addedAndLearnedWordsAreSuggestedAndKeptForTheNextStartRemovedOnesAreNot() {
        // WordStore outlives a single harness, as the restart below relies on, so it is cleared at
        // the start, before the new start and at the end to keep other tests unaffected.
        WordStore.clear()
        val kb = KeyboardHarness()
        kb.attach()
        val events = mutableListOf<DictionaryEvent>()
        kb.service.eventBus.dictionary.subscribe { events += it }

        // The word typed, then tapped in the predictions bar, is added.
        kb.type("zeb")
        // Tapping the capitalised prediction commits it with a trailing space and records it as a
        // user word.
        kb.tapView(kb.shown<WordPrediction>().single { it.word?.content == "Zeb" })
        assertEquals("Zeb ", kb.text)
        assertEquals(listOf("ze", "Zeb"), suggestionsFor(kb, "ze"))

        // The engine reports a word it learned and one the user removed.
        KeyboardController.instance!!.apiManager.wrapper.internalListener.run {
            // The listener takes the change type as the ordinal of the enum constant, not the
            // constant itself.
            onDictionaryModified(FLDictionaryChangeEvent.FLDictionaryChangeEvent_WORD_AUTOLEARNED.ordinal, "yolo")
            onDictionaryModified(FLDictionaryChangeEvent.FLDictionaryChangeEvent_REMOVE.ordinal, "Zeb")
        }
        assertEquals(listOf(DictionaryEvent.AddUserWord("Zeb"), DictionaryEvent.AutoLearnedWord("yolo"),
            DictionaryEvent.RemoveUserWord("Zeb")), events)

        // A new start of the keyboard (the engine's words gone) gives it the user's words again.
        WordStore.clear()
        val next = KeyboardHarness()
        assertEquals(listOf("Yo", "Yolo"), suggestionsFor(next, "yo").take(2))
        // With "Zeb" removed, only the typed fragment comes back; the leading space ends the "yo"
        // typed just before.
        assertEquals(listOf("ze"), suggestionsFor(next, " ze"))
        WordStore.clear()
    }

    @Test
    fun theSuggestionsThatFollowAnAddedWordStayScrolledToTheirSelection() {
        val kb = KeyboardHarness()
        val panel = kb.inputView.findViewById<SuggestionsPanel>(R.id.suggestionsPanel).apply { layout(0, 0, 900, 60) }
        KeyboardController.instance!!.apiManager.wrapper.internalListener.run {
            onDictionaryModified(FLDictionaryChangeEvent.FLDictionaryChangeEvent_ADD.ordinal, "zeb")
            // Index 2 marks the third of the three suggestions as the selected one.
            onReceiveSuggestions(arrayOf("zeb", "zebra", "zebu"), 2, 0)
        }
        // The clock is advanced 1000 ms before the panel's offset is read.
        kb.idle(1000)
        // Three cells of 300 px: the third suggestion's cell is the one shown.
        assertEquals(-600f, panel.translationX)
    }

    /**
     * Keeps the last Suggestions event seen while the text is typed, or an empty list if none
     * came; the subscription is disposed so later typing cannot overwrite the result.
     */
    private fun suggestionsFor(kb: KeyboardHarness, text: String): List<String> {
        var suggestions = emptyList<String>()
        val subscription = kb.service.eventBus.predictions.subscribe { if (it is PredictionEvent.Suggestions) suggestions = it.suggestions }
        kb.type(text)
        subscription.dispose()
        return suggestions
    }
}
