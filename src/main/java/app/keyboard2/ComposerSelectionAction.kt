/*
 * Sets the composer's selection range to the start and end indices given at construction.
 */
package app.keyboard2

class ComposerSelectionAction(val startIndex: Int, val endIndex: Int): (TextComposer) -> Unit {
    override fun invoke(composer: TextComposer) {
        composer.setSelectionRange(startIndex, endIndex)
    }
}
