/*
 * Passes its stored start and end indices to the composer's selection-change handler.
 */
package app.keyboard2

class ComposerRegionAction(val startIndex: Int, val endIndex: Int): (TextComposer) -> Unit {
    override fun invoke(composer: TextComposer) {
        composer.onSelectionChanged(startIndex, endIndex)
    }
}
