/*
 * Holds a single, lazily created pool of NextSearchPrediction views. getPrediction reuses the
 * oldest pooled view, refreshing its brand, URL, provider and listener through updatePrediction,
 * or creates a new view when the pool is empty. Views return through addPredictionToPool, and
 * clear drops them all.
 */
package co.quavinia.fleksy.core.prediction.ui

import android.content.Context
import co.quavinia.fleksy.core.prediction.strategy.PredictionListener

class SearchPredictionPool {

    companion object {
        @JvmStatic
        val instance: SearchPredictionPool by lazy { SearchPredictionPool() }
    }

    private val availablePredictions = ArrayList<NextSearchPrediction>()

    fun addPredictionToPool(nextSearchPrediction: NextSearchPrediction) {
        availablePredictions.add(nextSearchPrediction)
    }

    fun clear() = availablePredictions.clear()

    fun getPrediction(context: Context, brand: String, url: String, provider: String, listener: PredictionListener?) =
            if (availablePredictions.isEmpty()) {
                // The constructor takes the URL, then the listener, then the provider, unlike this
                // method's order.
                NextSearchPrediction(context, brand, url, listener, provider)
            } else {
                availablePredictions.removeAt(0).apply {
                    updatePrediction(brand, url, provider, listener)
                }
            }

}
