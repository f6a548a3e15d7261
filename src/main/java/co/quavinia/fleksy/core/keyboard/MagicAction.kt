/*
 * Two kinds of keyboard action: a built-in icon whose label defaults to the icon's text, or a
 * labelled callback.
 */
package co.quavinia.fleksy.core.keyboard

sealed class MagicAction {
    data class DefaultAction(
        val icon: Icon,
        /** Icon text label */
        val iconLabel: String = icon.text,
    ) : MagicAction()

    data class CustomAction(
        /** Icon text label */
        val iconLabel: String,
        val callback: () -> Unit,
    ) : MagicAction()
}
