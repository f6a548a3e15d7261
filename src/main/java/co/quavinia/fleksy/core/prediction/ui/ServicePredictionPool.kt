/*
 * Holds a single, lazily created pool of NextServicePrediction views. getPrediction removes and
 * reuses the oldest pooled view when there is one, passing every argument to updatePrediction.
 * Otherwise it builds a new view from the same arguments, so both paths show the same content and
 * use the same listener.
 */
package co.quavinia.fleksy.core.prediction.ui

import android.content.Context
import co.quavinia.fleksy.core.prediction.strategy.PredictionListener

class ServicePredictionPool {

    companion object {
        @JvmStatic
        val instance: ServicePredictionPool by lazy { ServicePredictionPool() }
    }

    /**
     * Duplicates are not checked, so a view added twice can be handed out twice.
     */
    private val availablePredictions = ArrayList<NextServicePrediction>()

    fun addPredictionToPool(nextServicePrediction: NextServicePrediction) {
        availablePredictions.add(nextServicePrediction)
    }

    fun clear() = availablePredictions.clear()

    fun getPrediction(context: Context, displayedContent: String, searchContent: String, triggerSentence: String,
                      service: Int, iconRes: Int, backgroundColor: Int, textColor: Int, listener: PredictionListener,
                      rightIcon: Int?) =
            if (availablePredictions.isEmpty()) {
                NextServicePrediction(context, displayedContent, searchContent, triggerSentence, service,
                        iconRes, backgroundColor, textColor, listener, rightIcon)
            } else {
                // removeAt(0) takes the view that has been pooled longest and shifts the rest down
                // one place.
                availablePredictions.removeAt(0).apply {
                    updatePrediction(displayedContent, searchContent, triggerSentence, service, iconRes,
                            backgroundColor, textColor, listener, rightIcon)
                }
            }
}
