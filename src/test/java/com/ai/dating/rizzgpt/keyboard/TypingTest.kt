/*
 * Drives the app's keyboard service through KeyboardHarness, tapping key positions and checking
 * the field's text, the composing region and the keys laid out. The tests cover the letters plane
 * and its auto-capitals, a navigation-bar inset, composing and committing, backspace, enter in
 * single- and multi-line fields, shift, caps lock and the other planes, top-bar predictions,
 * swipes, and fields that commit each letter. HoldLayoutKeyboard sets the hold mode to LAYOUT for
 * the held-key test. The last test checks the editor state the engine receives when the field
 * returns no extracted text.
 */
package com.ai.dating.rizzgpt.keyboard

import android.graphics.Insets
import android.graphics.PointF
import android.text.InputType
import android.view.WindowInsets
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.ExtractedText
import android.view.inputmethod.ExtractedTextRequest
import android.view.inputmethod.InputConnectionWrapper
import app.keyboard2.KeyboardController
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration
import co.quavinia.fleksy.core.keyboard.KeyboardPanel
import co.quavinia.fleksy.core.prediction.ui.WordPrediction
import com.sylato.fleksy.api.FLEnums.FLButtonType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TypingTest {
    /** A host that shows a held key's popup as a layout of its own. */
    class HoldLayoutKeyboard : SdkKeyboardService() {
        override fun createConfiguration() = KeyboardConfiguration(
            typing = KeyboardConfiguration.TypingConfiguration(holdMode = KeyboardConfiguration.HoldMode.LAYOUT))
    }

    /**
     * The first label of each letter key, in panel order, joined into one string.
     */
    private fun KeyboardHarness.letters() = panel.keys.filter { it.buttonType == FLButtonType.FLButtonType_Letter }.joinToString("") { it.labels[0] }

    /** The words shown in the top bar's prediction slots. */
    private fun KeyboardHarness.predictions() = shown<WordPrediction>().mapNotNull { it.word?.content }

    @Test
    fun theKeyboardShowsForAFieldWithTheLettersPlaneLaidOut() {
        val kb = KeyboardHarness()
        // Being in shown() means the panel and every one of its ancestors are VISIBLE.
        assertTrue(kb.panel in kb.shown<KeyboardPanel>())
        // layOut measures the input view at exactly the display's size, so the panel spans the
        // display's width.
        assertEquals(kb.service.resources.displayMetrics.widthPixels, kb.panel.width)
        assertTrue(kb.panel.height > 0)
        // The field starts a sentence: the letters are capitals.
        assertEquals("QWERTYUIOPASDFGHJKLZXCVBNM", kb.letters())
    }

    @Test
    fun aNavigationBarBesideTheKeyboardNarrowsItsKeys() {
        val kb = KeyboardHarness()
        kb.attach()
        // A 48 px navigation bar on the right, delivered to the service window's decor view.
        kb.service.window.window!!.decorView.dispatchApplyWindowInsets(WindowInsets.Builder()
            .setInsetsIgnoringVisibility(WindowInsets.Type.navigationBars(), Insets.of(0, 0, 48, 0)).build())
        kb.idle()
        // The rightmost key's centre plus half its width is the keys' right edge, which should be
        // the display width minus 48.
        assertEquals(kb.service.resources.displayMetrics.widthPixels - 48f, kb.panel.keys.maxOf { it.x + it.width / 2 })
    }

    @Test
    fun typedLettersAreComposedThenCommittedWithASpace() {
        val kb = KeyboardHarness()
        kb.type("hello")
        assertEquals("Hello", kb.text)
        // The composing region covers all 5 letters of "Hello".
        assertEquals(0 to 5, kb.composing)
        kb.tap(" ")
        assertEquals("Hello ", kb.text)
        // The space commits the word, leaving no composing region.
        assertEquals(-1 to -1, kb.composing)
    }

    @Test
    fun backspaceDeletesOnTapWhileHeldAndOnSwipeLeft() {
        val kb = KeyboardHarness()
        kb.type("abcdefgh")
        kb.tap("⌫")
        // A single tap deletes one character.
        assertEquals("Abcdefg", kb.text)
        // Held 800 ms: the hold starts after 300 ms, then one delete every 150 ms.
        kb.tap("⌫", holdMillis = 800)
        assertEquals("Abc", kb.text)
        val key = kb.key("s")
        kb.touch(kb.panel, key.x, key.y, key.x - kb.panel.width / 3f, key.y)
        // Swiping left from s by a third of the panel's width deletes one more character.
        assertEquals("Ab", kb.text)
    }

    @Test
    fun enterRunsTheFieldActionInASingleLineField() {
        val kb = KeyboardHarness(imeOptions = EditorInfo.IME_ACTION_SEND)
        // Starts at IME_NULL so the assertion can tell whether the listener ran.
        var action = EditorInfo.IME_NULL
        // Returns true so the action counts as handled.
        kb.editText.setOnEditorActionListener { _, id, _ -> action = id; true }
        kb.type("hi")
        kb.tap("⏎")
        assertEquals(EditorInfo.IME_ACTION_SEND, action)
        // No new line is added in a single-line field.
        assertEquals("Hi", kb.text)
    }

    @Test
    fun enterStartsANewLineInAMultiLineField() {
        val kb = KeyboardHarness(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        // Enter in this field reaches it as a key event, which needs the field's window to have
        // focus.
        kb.focusWindow()
        kb.type("hi")
        kb.tap("⏎")
        kb.type("yo")
        // After the new line, the letters stay lower case.
        assertEquals("Hi\nyo", kb.text)
    }

    @Test
    fun shiftCapsAndTheNumbersAndSymbolsPlanes() {
        val kb = KeyboardHarness()
        kb.type("hi ")
        // After "hi ", the letters plane is lower case.
        assertEquals("qwertyuiopasdfghjklzxcvbnm", kb.letters())
        kb.tap("⇧")
        kb.type("ab")
        // A single shift tap capitalises only the next letter.
        assertEquals("Hi Ab", kb.text)
        // A double tap locks the capitals until shift is tapped again.
        kb.tap("⇧")
        kb.tap("⇧")
        kb.type("cd")
        kb.tap("⇧")
        kb.type("e")
        // "123" opens the numbers plane, "#+=" the symbols plane, and "ABC" goes back to the
        // letters.
        kb.tap("123")
        kb.type("1")
        kb.tap("#+=")
        kb.type("%")
        kb.tap("ABC")
        kb.type("f")
        // "CD" comes from the caps lock, and "e" from the shift tap that ended it.
        assertEquals("Hi AbCDe1%f", kb.text)
    }

    @Test
    fun predictionsForThePrefixShowAndATappedOneIsInserted() {
        val kb = KeyboardHarness()
        kb.type("hel")
        // The engine's suggestions show as the top bar's predictions (the app leaves the separate
        // suggestions strip off: features.suggestions is false).
        assertEquals(listOf("Hel", "Help", "Hello"), kb.predictions())
        // A second layout gives the prediction views their positions before tapView reads their
        // bounds.
        kb.layOut()
        kb.tapView(kb.shown<WordPrediction>().first { it.word?.content == "Hello" })
        // The tapped prediction replaces the composing word and is followed by a space.
        assertEquals("Hello ", kb.text)
        assertEquals(-1 to -1, kb.composing)
    }

    @Test
    fun swipeRightAddsASpace() {
        val kb = KeyboardHarness()
        kb.type("hi")
        val key = kb.key("s")
        // Swiping right from s by a third of the panel's width commits the word and adds a space.
        kb.touch(kb.panel, key.x, key.y, key.x + kb.panel.width / 3f, key.y)
        assertEquals("Hi ", kb.text)
        assertEquals(-1 to -1, kb.composing)
    }

    @Test
    fun fieldsWithoutSuggestionsCommitEachLetter() {
        val noSuggestions = KeyboardHarness(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
        noSuggestions.type("hel")
        // Compared in lower case, since shift decides the case of each letter.
        assertEquals("hel", noSuggestions.text.lowercase())
        assertEquals(-1 to -1, noSuggestions.composing)
        // A password field also shows no predictions.
        val password = KeyboardHarness(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        password.type("hel")
        assertEquals("hel", password.text.lowercase())
        assertEquals(-1 to -1, password.composing)
        assertEquals(emptyList<String>(), password.predictions())
    }

    @Test
    fun holdingALetterWithAccentsOnKeepsTheLetters() {
        val kb = KeyboardHarness(serviceClass = HoldLayoutKeyboard::class.java)
        val e = kb.key("e")
        var held = ""
        // Past the hold delay, before the long press.
        kb.hold(kb.panel, e.x, e.y, holdMillis = 400) { held = kb.letters(); PointF(e.x, e.y) }
        assertEquals("QWERTYUIOPASDFGHJKLZXCVBNM", held)
    }

    @Test
    fun theEngineIsGivenTheSelectionOfAFieldThatExtractsNoText() {
        val kb = KeyboardHarness { setText("ab cd ab"); setSelection(0, 2) }
        // The service's connection is replaced by a wrapper whose getExtractedText returns null
        // and which passes every other call through to the field's connection.
        kb.service.temporaryInputConnection = object : InputConnectionWrapper(kb.editText.onCreateInputConnection(EditorInfo()), false) {
            override fun getExtractedText(request: ExtractedTextRequest?, flags: Int): ExtractedText? = null
        }
        // Asks the engine's listener for the editor state directly, through the controller
        // instance that the service set up.
        val state = KeyboardController.instance!!.apiManager.wrapper.internalListener.onRequestEditorState()
        // The text and the selection still come from the field: "ab cd ab", selected from 0 to 2.
        assertEquals(Triple("ab cd ab", 0, 2), Triple(state.text, state.selectionStart, state.selectionEnd))
    }
}
