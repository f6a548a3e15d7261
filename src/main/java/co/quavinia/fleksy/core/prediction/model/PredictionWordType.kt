/*
 * Maps engine integer ids to named word types and groups them through correction, entered and
 * suggestion flags.
 */
package co.quavinia.fleksy.core.prediction.model

enum class PredictionWordType(val engineId: Int) {
    ENTERED_TEXT(0),
    SUGGESTION(1),
    AUTO_CORRECTION(2),
    ENTERED_TEXT_AUTO_CORRECTION(3),
    EMOJI(4),
    UNKNOWN(5);

    val isCorrection: Boolean
        get() = when (this) {
            // Only AUTO_CORRECTION counts; ENTERED_TEXT_AUTO_CORRECTION is entered, not a
            // correction.
            AUTO_CORRECTION -> true
            else -> false
        }

    val isEntered: Boolean
        get() = when (this) {
            ENTERED_TEXT, ENTERED_TEXT_AUTO_CORRECTION -> true
            else -> false
        }

    val isSuggestion: Boolean
        get() = when (this) {
            // EMOJI is treated as a suggestion.
            SUGGESTION, EMOJI -> true
            else -> false
        }

    companion object {
        /**
         * Unknown ids fall back to UNKNOWN; for example, findById(9) gives UNKNOWN, the same as
         * findById(5).
         */
        fun findById(id: Int): PredictionWordType = PredictionWordType.values().find { it.engineId == id } ?: UNKNOWN
    }
}
