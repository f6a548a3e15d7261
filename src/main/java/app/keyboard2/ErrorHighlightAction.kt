/*
 * Applied to a TextComposer, redraws the given composing text red before the cursor index and
 * light red after it.
 */
package app.keyboard2

/** Highlight erroneous words. */
internal class ErrorHighlightAction(val text: String, val cursor: Int) : (TextComposer) -> Unit {
    override fun invoke(composer: TextComposer) {
        composer.setComposingHighlight(text, cursor, Pair(TextComposer.HIGHLIGHT_RED, TextComposer.HIGHLIGHT_LIGHT_RED))
    }
}
