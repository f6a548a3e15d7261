/*
 * Applied to a TextComposer, redraws the given composing text blue before the cursor index and
 * light blue after it.
 */
package app.keyboard2

/** Highlights composing text in blue. */
internal class HighlightAction(val text: String, val cursor: Int) : (TextComposer) -> Unit {
    override fun invoke(composer: TextComposer) {
        composer.setComposingHighlight(text, cursor, Pair(TextComposer.HIGHLIGHT_BLUE, TextComposer.HIGHLIGHT_LIGHT_BLUE))
    }
}
