package co.quavinia.fleksy.core.keyboard

import app.keyboard2.KeyboardController

/**
 * Suggestion manipulation helper
 */
@Suppress("unused")
object SuggestionsHelper {
    /**
     * If the controller, apiManager, engine or fleksyApi is null, the suggestion calls below do
     * nothing.
     */
    internal fun getController(): KeyboardController? = KeyboardController.instance

    /** Cycle to next suggestion. */
    fun nextSuggestion() {
        getController()?.apiManager?.engine?.fleksyApi?.nextSuggestion()
    }

    /** Cycle to previous suggestion. */
    fun previousSuggestion() {
        getController()?.apiManager?.engine?.fleksyApi?.previousSuggestion()
    }
}
