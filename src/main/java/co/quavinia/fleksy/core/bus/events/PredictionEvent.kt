/*
 * Sealed prediction event payloads, so a when expression over PredictionEvent can handle every
 * case without an else branch.
 */
package co.quavinia.fleksy.core.bus.events

sealed class PredictionEvent {

    data class HighlightSuggestions(val enumType: String?, val jsonString: String?) : PredictionEvent()

    data class CurrentWordPredictions(val predictions: List<Pair<String, Int>>) : PredictionEvent()

    data class Suggestions(val suggestions: List<String>, val selectedIndex: Int, val type: Int) : PredictionEvent() {
    }
}
