/*
 * Offers no next-service prediction. Both overloads return null, for an engine event and for a
 * service model alike; all other behaviour comes from TripleContainerStrategy.
 */
package co.quavinia.fleksy.core.prediction.strategy

import co.quavinia.fleksy.core.engine.models.EngineEventsModel
import co.quavinia.fleksy.core.prediction.model.PredictionModel
import co.quavinia.fleksy.core.prediction.ui.NextServicePrediction

class NullStrategy : TripleContainerStrategy() {
    override fun getNextServicePrediction(model: EngineEventsModel): NextServicePrediction? = null

    override fun getNextServicePrediction(service: PredictionModel.Service): NextServicePrediction? = null
}
