/*
 * Models four kinds of prediction entry: words, emoji, service results and searches. Each one
 * gives a single display label.
 */
package co.quavinia.fleksy.core.prediction.model

sealed class PredictionModel {
    /**
     * Words default to SUGGESTION when no type is given.
     */
    data class Word(val content: String, val type: PredictionWordType = PredictionWordType.SUGGESTION) : PredictionModel()
    data class Emoji(val content: String) : PredictionModel()
    data class Service(val type: PredictionModelType, val displayText: String, val data: String, val term: String) : PredictionModel()
    data class Search(val brand: String, val url: String, val provider: String) : PredictionModel()

    val label: String
        get() = when (this) {
            is PredictionModel.Word -> content
            is PredictionModel.Emoji -> content
            is PredictionModel.Service -> displayText
            is PredictionModel.Search -> brand
        }
}
