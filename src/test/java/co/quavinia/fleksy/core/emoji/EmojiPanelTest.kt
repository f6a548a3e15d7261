package co.quavinia.fleksy.core.emoji

import android.view.View
import app.text.EmojiData
import co.quavinia.fleksy.core.R
import com.ai.dating.rizzgpt.keyboard.KeyboardHarness
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Native graphics: the panel lays out its navigation bar from measured text. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EmojiPanelTest {
    private val KeyboardHarness.emojiPanel get() = inputView.findViewById<EmojiPanel>(R.id.emojiPanel)
    private val KeyboardHarness.keys get() = inputView.findViewById<View>(R.id.keyboardFrame)

    /**
     * The panel has no measured size until a layout pass, so one runs right after opening.
     */
    private fun KeyboardHarness.openEmoji() = tap("☺").also { layOut() }

    /** Navigation bar: 0 ABC, 1 Recent, 2 Smileys, 3 People ... */
    private fun KeyboardHarness.page(index: Int) = with(emojiPanel) {
        // Touches the middle of the item: index 2 falls at 2.5 item widths.
        touch(this, navigationItemWidth * (index + 0.5f), getNavigationArea().centerY())
        // Let the page switch finish before the grid is touched.
        idle(500)
        layOut()
    }

    /** The centre of a cell of the grid's first row along x (or of its first column along y) */
    private fun KeyboardHarness.cellAt(column: Int) = (column + 0.5f) * emojiPanel.emojiWidth

    /** A tap on an emoji of the first row */
    private fun KeyboardHarness.pick(column: Int) = touch(emojiPanel, cellAt(column), cellAt(0))

    @Test
    fun emojiKeyOpensPanelWhereCategoriesRecentsAndSkinTonesInsertIntoTheField() {
        val kb = KeyboardHarness()
        kb.openEmoji()
        assertEquals(View.VISIBLE, kb.emojiPanel.visibility)
        // INVISIBLE, not GONE: the keys keep their space while the panel shows.
        assertEquals(View.INVISIBLE, kb.keys.visibility)

        kb.page(2)
        kb.pick(0)
        assertEquals("😀 ", kb.text)
        kb.page(1)
        kb.pick(0)
        assertEquals("😀 😀 ", kb.text)
        // People: a long press on the waving hand offers its skin tones; the one chosen is sent,
        // and then by a plain tap too.
        kb.page(3)
        // Hold on the first cell, then move to the second column to pick a tone there, and lift.
        kb.hold(kb.emojiPanel, kb.cellAt(0), kb.cellAt(0), kb.cellAt(1), kb.cellAt(0))
        // The tone is read back from the field, so the test does not depend on which tone that
        // cell holds.
        val toned = kb.text.removePrefix("😀 😀 ").trimEnd()
        assertTrue(toned.startsWith("👋"))
        assertNotEquals("👋", toned)
        // Once a tone is chosen, a plain tap on the same cell sends the toned form.
        kb.pick(0)
        assertEquals("😀 😀 $toned $toned ", kb.text)

        kb.page(0)
        assertEquals(View.GONE, kb.emojiPanel.visibility)
        assertEquals(View.VISIBLE, kb.keys.visibility)
    }

    @Test
    fun aSwitchToTheFullEmojiSetOffersTheVariantsOfThatSet() {
        val kb = KeyboardHarness()
        kb.openEmoji()
        fun variants() = kb.emojiPanel.createHoldPanelData(0f, 0f, EmojiData.codeOf("🙋‍♀️")).labels.map { EmojiData.strings[it] }
        // The base set: the raised hand's tones, then the woman and man forms with theirs.
        assertEquals("🙋", variants().first())
        // 18 = three forms of 6: each form and its five tones.
        assertEquals(18, variants().size)
        // The full set lists the woman form on its own, with its own tones.
        kb.emojiPanel.useExtendedEmoji = false
        assertEquals("🙋‍♀️", variants().first())
        // 6 = the woman form and its five tones.
        assertEquals(6, variants().size)
    }

    @Test
    fun recentsAreNewestFirstWithoutDuplicatesAndHoldStillWhilePickedFrom() {
        val kb = KeyboardHarness()
        kb.openEmoji()
        kb.page(2)
        kb.pick(0)
        kb.pick(1)
        kb.page(1)
        // Recent: 😃 😀. Picking 😀 there twice sends it twice: the grid does not reorder under the finger.
        kb.pick(1)
        kb.pick(1)
        assertEquals("😀 😃 😀 😀 ", kb.text)
        // Opened again, 😀 leads, once.
        kb.page(0)
        kb.openEmoji()
        kb.pick(0)
        kb.pick(1)
        assertEquals("😀 😃 😀 😀 😀 😃 ", kb.text)
    }
}
