package app.keyboard2

import co.quavinia.fleksy.core.keyboard.KeyboardProvider

class AppDrawableRequestFunction(private val provider: KeyboardProvider) : (Any?) -> Any? {
    override fun invoke(id: Any?): Any? {
        // Throws if id is null or not a Number.
        val actionId = (id as Number).toInt()
        return provider.onAppDrawableRequired(actionId)
    }

}
