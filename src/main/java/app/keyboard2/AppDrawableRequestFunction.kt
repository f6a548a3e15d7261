/*
 * Wraps the provider's app drawable lookup as a function from id to nullable id.
 */
package app.keyboard2

import co.quavinia.fleksy.core.keyboard.KeyboardProvider

class AppDrawableRequestFunction(private val provider: KeyboardProvider) : (Int) -> Int? {
    override fun invoke(id: Int): Int? {
        return provider.onAppDrawableRequired(id)
    }

}
