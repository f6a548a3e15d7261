package co.quavinia.fleksy.core.prediction.ui

/**
 * The kind of pill a TopBarPrediction shows; two pills of different types are always different.
 */
enum class PredictionTypes {
    /**
     * Ordinals follow declaration order; inserting a constant shifts those after it.
     */
    NEXT_WORD,
    EMOJI,
    NEXT_SERVICE,
    NEXT_SEARCH
}
