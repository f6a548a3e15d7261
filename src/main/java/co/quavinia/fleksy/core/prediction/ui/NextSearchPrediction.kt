/*
 * Shows a brand name as a top-bar prediction on an opaque indigo pill, using an inflated layout. A
 * click reports the provider, brand and URL to the listener. updatePrediction rewrites those
 * fields and the label, so a pooled instance can show a new brand.
 */
package co.quavinia.fleksy.core.prediction.ui

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import co.quavinia.fleksy.core.R
import co.quavinia.fleksy.core.prediction.strategy.PredictionListener

class NextSearchPrediction(context: Context, var brand: String, private var searchURL: String, private
var listener: PredictionListener?, var searchProvider: String) : TopBarPrediction(context) {
    private val view: View = View.inflate(context, R.layout.next_search_prediction, null)
    private val label: TextView = view.findViewById(R.id.next_search_label)

    init {
        setPillBackground(ContextCompat.getColor(context, R.color.palette_indigo), 255)
        label.text = this.brand
        addView(view)
        // The lambda reads the properties when the click happens, so values set later by
        // updatePrediction are the ones reported.
        setOnClickListener { listener?.nextSearchClicked(searchProvider, brand, searchURL) }
    }

    override fun getPredictionType() = PredictionTypes.NEXT_SEARCH

    /**
     * Only brand is compared, so a change of URL, provider or listener alone counts as the same
     * prediction.
     */
    override fun isDifferent(prediction: TopBarPrediction) = prediction.type != type || (prediction as NextSearchPrediction).brand != brand

    fun updatePrediction(brand: String, searchURL: String, searchProvider: String, listener: PredictionListener?) {
        this.brand = brand
        this.searchURL = searchURL
        this.searchProvider = searchProvider
        this.listener = listener
        label.text = brand
    }

}
