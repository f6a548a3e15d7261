/*
 * No-argument action that sends one character through the engine API and is skipped when the API
 * is null.
 */
package app.keyboard2

class SendCharacterAction(private val keyboardSession: KeyboardController, private val character: String) : () -> Unit {
    override fun invoke() {
        keyboardSession.apiManager.wrapper.api?.sendCharacter(character)
    }


}
