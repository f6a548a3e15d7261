/*
 * Runs as a callable that clears the provider's input connection.
 */
package app.keyboard2

internal class ClearTextCommand(private val host: KeyboardController) : () -> Unit {
    override fun invoke() {
        host.provider.clearInputConnection()
    }
}
