package co.quavinia.fleksy.core.prediction.model

/**
 * The prediction models a configuration can turn on; MEDIA, SKYSCANNER and YELP are the next
 * service kinds.
 */
enum class PredictionModelType {
    /**
     * Adding a constant breaks every exhaustive when expression over this enum.
     */
    WORD,
    EMOJI,
    MEDIA,
    SKYSCANNER,
    YELP
}
