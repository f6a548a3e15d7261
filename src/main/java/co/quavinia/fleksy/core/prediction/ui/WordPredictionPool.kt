/*
 * Recycles WordPrediction views through one shared, lazily created instance.
 */
package co.quavinia.fleksy.core.prediction.ui

import android.content.Context
import co.quavinia.fleksy.core.prediction.model.PredictionModel
import co.quavinia.fleksy.core.prediction.strategy.PredictionListener

class WordPredictionPool {

    private val availablePredictions = mutableListOf<WordPrediction>()

    fun addPredictionToPool(wordPrediction: WordPrediction) {
        // Clearing first stops a pooled view from reporting its old word if it is tapped.
        wordPrediction.clearWord()
        availablePredictions += wordPrediction
    }

    fun clear(){
        availablePredictions.clear()
    }

    /**
     * Reuses the oldest pooled view when there is one; a reused view keeps the context and
     * listener it was built with, so those arguments only reach newly created views.
     */
    fun getPrediction(context: Context, word: PredictionModel.Word, listener: PredictionListener?): WordPrediction {
        return if (availablePredictions.isEmpty()) {
            WordPrediction(context, word, listener)
        } else {
            availablePredictions.removeAt(0).also { it.updateWord(word) }
        }
    }

    companion object {
        @JvmStatic
        val instance by lazy { WordPredictionPool() }
    }
}
