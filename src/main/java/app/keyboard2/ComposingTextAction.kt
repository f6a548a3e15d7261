package app.keyboard2

class ComposingTextAction(private val keyboardSession: KeyboardController, private val composingStart: Int, private val composingEnd: Int, private val composingText: String) : () -> Unit{
    override fun invoke() {
        // Does nothing when no input connection is available.
        val ic = keyboardSession.provider.inputConnection ?: return
        ic.setComposingRegion(composingStart, composingEnd)
        // The cursor is placed right after the new composing text.
        ic.setComposingText(composingText, 1)
    }

}
