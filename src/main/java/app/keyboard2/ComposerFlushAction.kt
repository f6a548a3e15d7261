/*
 * Starts a batch edit on whichever text composer it is applied to.
 */
package app.keyboard2

object ComposerFlushAction: (TextComposer) -> Unit {
    override fun invoke(composer: TextComposer) {
        composer.beginBatchEdit()
    }
}
