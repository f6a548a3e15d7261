package app.keyboard2

class ComposingTextAction(private val keyboardSession: KeyboardSession, private val composingStart: Int, private val composingEnd: Int, private val composingText: String) : () -> Unit{
    override fun invoke() {
        // Does nothing when no input connection is available.
        val ic = keyboardSession.inputService().inputConnection ?: return
        ic.setComposingRegion(composingStart, composingEnd)
        // Cursor is placed at composingStart plus the text length.
        ic.setComposingText(composingText, composingText.length + composingStart)
    }

}
