package co.quavinia.fleksy.core.prediction.strategy

import co.quavinia.fleksy.core.api.PressPosition
import co.quavinia.fleksy.core.prediction.model.PredictionModel
import co.quavinia.fleksy.core.prediction.ui.NextSearchPrediction
import co.quavinia.fleksy.core.prediction.ui.NextServicePrediction

/**
 * What a prediction strategy reports back to the top bar: taps on its pills, pills it has added,
 * and requests to expand or collapse the full-size panel.
 */
interface PredictionListener {
    /**
     * Each tap has two forms; the WithPosition form also passes where the pill was pressed.
     */
    fun wordClicked(nextWord: PredictionModel.Word)
    fun wordClickedWithPosition(nextWord: PredictionModel.Word, pressPosition: PressPosition)
    fun emojiClicked(emoji: String)
    fun emojiClickedWithPosition(emoji: String, pressPosition: PressPosition)
    fun nextServiceClicked(searchContent: String, displayedContent: String, service: Int)
    fun nextSearchClicked(provider: String, brand: String, url: String)
    /**
     * Reports a pill the strategy has just added; a tap on it comes back through
     * nextServiceClicked.
     */
    fun onNextServicePredictionAdded(nextServicePrediction: NextServicePrediction)
    fun onNextSearchPredictionAdded(nextSearchPrediction: NextSearchPrediction)
    fun expandPanel()
    fun collapsePanel()
}
