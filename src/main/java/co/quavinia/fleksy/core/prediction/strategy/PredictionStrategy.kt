/*
 * Defines what a prediction-bar strategy receives: a parent view and listener at setup, events for
 * language, theme, panel and next-word changes, and the predictions and suggestions to show. It
 * also answers whether it is full size and how its predictions are laid out. The nested base class
 * lets a strategy override only what it needs.
 */
package co.quavinia.fleksy.core.prediction.strategy

import android.graphics.Rect
import android.widget.FrameLayout

import co.quavinia.fleksy.core.prediction.model.PredictionModel
import co.quavinia.fleksy.core.themes.KeyboardTheme

import kotlin.Pair

interface PredictionStrategy {

    /**
     * Every member has an empty body; isFullSize reports false and predictionLayout returns an
     * empty list, so a subclass that overrides nothing shows nothing.
     */
    abstract class DefaultPredictionStrategy : PredictionStrategy {
        override fun addNextSearch(search: PredictionModel.Search) {}

        override fun init(parent: FrameLayout, listener: PredictionListener) {}

        override fun isFullSize(): Boolean = false

        override fun onLanguageChanged(locale: String) {}

        override fun onPanelCollapsed() {}

        override fun onPanelExpanded() {}

        override fun onParentContainerChanged(parent: FrameLayout, listener: PredictionListener) {}

        override fun onPredictionsChanged(predictions: List<PredictionModel>) {}

        override fun onSuggestionsChanged(suggestions: List<String>, selectedIndex: Int, type: Int) {}

        override fun onThemeChanged(theme: KeyboardTheme) {}

        override fun predictionLayout(): List<Pair<PredictionModel, Rect>> = emptyList()

        override fun reset() {}

        override fun setNextWordPredictionEnabled(enabled: Boolean) {}
    }

    fun addNextSearch(search: PredictionModel.Search)
    /**
     * CoreContainerStrategy calls this once on each inner strategy, before it selects which
     * strategy receives content.
     */
    fun init(parent: FrameLayout, listener: PredictionListener)
    fun isFullSize(): Boolean
    fun onLanguageChanged(locale: String)
    fun onPanelCollapsed()
    fun onPanelExpanded()
    fun onParentContainerChanged(parent: FrameLayout, listener: PredictionListener)
    fun onPredictionsChanged(predictions: List<PredictionModel>)
    fun onSuggestionsChanged(suggestions: List<String>, selectedIndex: Int, type: Int)
    fun onThemeChanged(theme: KeyboardTheme)
    fun predictionLayout(): List<Pair<PredictionModel, Rect>>
    fun reset()
    fun setNextWordPredictionEnabled(enabled: Boolean)
}
