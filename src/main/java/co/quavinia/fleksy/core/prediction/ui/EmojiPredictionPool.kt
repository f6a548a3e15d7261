/*
 * Holds a single, lazily created pool of EmojiPrediction views for reuse. getPrediction hands out
 * the oldest pooled view refilled through setEmoji, or builds a new one when the pool is empty.
 * Callers give views back with addPredictionToPool.
 */
package co.quavinia.fleksy.core.prediction.ui

import android.content.Context
import co.quavinia.fleksy.core.prediction.strategy.PredictionListener

class EmojiPredictionPool {

    companion object {
        @JvmStatic
        val instance: EmojiPredictionPool by lazy { EmojiPredictionPool() }
    }

    private val availablePredictions = ArrayList<EmojiPrediction>()

    fun addPredictionToPool(emojiPrediction: EmojiPrediction) {
        availablePredictions.add(emojiPrediction)
    }

    fun clear() = availablePredictions.clear()

    fun getPrediction(context: Context, emoji: String, listener: PredictionListener?) = getPrediction(context, listOf(emoji), listener)

    fun getPrediction(context: Context, emoji: List<String>, listener: PredictionListener?) =
            if (availablePredictions.isEmpty()) {
                EmojiPrediction(context, emoji, listener)
            } else {
                // A reused view keeps the listener it was built with; the listener argument only
                // reaches newly created instances.
                availablePredictions.removeAt(0).apply {
                    setEmoji(emoji)
                }
            }
}
