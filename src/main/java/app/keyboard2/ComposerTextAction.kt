/*
 * Commits its stored string as text through whichever composer it is applied to.
 */
package app.keyboard2

class ComposerTextAction(val text: String): (TextComposer) -> Unit {

    override fun invoke(composer: TextComposer) {
        composer.commitText(text)
    }

}
