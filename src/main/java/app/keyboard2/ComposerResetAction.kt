/*
 * Ends a batch edit on whichever text composer it is applied to.
 */
package app.keyboard2

object ComposerResetAction: (TextComposer) -> Unit {
    override fun invoke(composer: TextComposer) {
        composer.endBatchEdit()
    }
}
