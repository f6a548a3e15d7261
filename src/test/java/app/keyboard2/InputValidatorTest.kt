/*
 * Installs a validator that refuses "x" and records every label and code offered to it, then types
 * and deletes through the harness.
 */
package app.keyboard2

import co.quavinia.fleksy.core.keyboard.InputValidator
import com.ai.dating.rizzgpt.keyboard.KeyboardHarness
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InputValidatorTest {

    @Test
    fun aCharacterTheValidatorRefusesNeverReachesTheField() {
        val kb = KeyboardHarness()
        val offered = mutableListOf<Pair<String, Int>>()
        kb.service.setInputValidator(object : InputValidator {
            override fun validateInput(label: String, code: Int) = (label != "x").also { offered += label to code }
        })
        kb.type("axe")
        kb.tap("⌫")
        assertEquals("A", kb.text)
        // Refused keys are still offered. Delete arrives with code 8 and removes "e", leaving "A".
        assertEquals(listOf("A" to 'A'.code, "x" to 'x'.code, "e" to 'e'.code, "⌫" to 8), offered)
    }
}
