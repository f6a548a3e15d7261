package com.ai.dating.rizzgpt.keyboard

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TypingTest {
    @Test
    fun typedLettersAreComposedThenCommittedWithASpace() {
        val kb = KeyboardHarness()
        kb.type("hello")
        assertEquals("Hello", kb.text)
        assertEquals(0 to 5, kb.composing)
        kb.tap(" ")
        assertEquals("Hello ", kb.text)
        assertEquals(-1 to -1, kb.composing)
    }
}
