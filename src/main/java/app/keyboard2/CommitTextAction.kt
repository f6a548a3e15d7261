package app.keyboard2

/** Inputs given text through the composer. */
internal class CommitTextAction(val text: String, val cursor: Int) : (TextComposer) -> Unit {
    /**
     * Forwards both text and cursor unchanged; inputText treats cursor 1 as a committed
     * correction.
     */
    override fun invoke(composer: TextComposer) {
        composer.inputText(text, cursor)
    }
}
