package co.quavinia.fleksy.core.keyboard

import app.keyboard2.KeyboardController

/**
 * Suggestion manipulation helper
 */
@Suppress("unused")
object SuggestionsHelper {
    /**
     * If the controller or its engine API is null, the suggestion calls below do nothing.
     */
    internal fun getController(): KeyboardController? = KeyboardController.instance

    /** Cycle to next suggestion. */
    fun nextSuggestion() {
        getController()?.apiManager?.wrapper?.api?.nextSuggestion()
    }

    /** Cycle to previous suggestion. */
    fun previousSuggestion() {
        getController()?.apiManager?.wrapper?.api?.previousSuggestion()
    }
}
