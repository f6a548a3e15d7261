/*
 * Routes prediction-bar calls to one of two strategies: a column strategy when the column locale
 * is current, and a NullStrategy otherwise. Both strategies are built once and kept in a list.
 * Theme, panel, language and next-word settings reach both strategies. Content, layout, reset,
 * search and sizing reach only the active one. The first init call gives every inner strategy its
 * parent and listener and picks the active one by locale. Later init calls only rebind the parent
 * and listener on the active strategy.
 */
package co.quavinia.fleksy.core.prediction.strategy

import android.graphics.Rect
import android.widget.FrameLayout

import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration
import co.quavinia.fleksy.core.keyboard.KeyboardHelper
import co.quavinia.fleksy.core.prediction.model.PredictionModel
import co.quavinia.fleksy.core.themes.KeyboardTheme

import kotlin.Pair

import keyboard.prediction.column.ColumnPredictionStrategy

class CoreContainerStrategy: PredictionStrategy {

    private val columnStrategy = ColumnPredictionStrategy()
    private val defaultStrategy = NullStrategy()

    private val strategies: List<PredictionStrategy> = listOf(columnStrategy, defaultStrategy)
    /**
     * Holds the default strategy until init or onLanguageChanged makes a choice based on the
     * locale.
     */
    private var currentStrategy: PredictionStrategy = defaultStrategy

    private var initialized = false
    private var parent: FrameLayout? = null
    private var listener: PredictionListener? = null

    /**
     * Read once at construction; after that, only onLanguageChanged updates it.
     */
    private var currentLanguage = KeyboardHelper.getLocale()

    // Japanese predictions are shown in columns
    private val isColumnLanguage: Boolean get() = currentLanguage == KeyboardConfiguration.JAPANESE_LOCALE

    override fun addNextSearch(search: PredictionModel.Search) {
        currentStrategy.addNextSearch(search)
    }

    override fun init(
        parent: FrameLayout,
        listener: PredictionListener
    ) {
        this.listener = listener
        // A repeated init does not re-initialise the inner strategies, so each one keeps the state
        // it built on the first call.
        if (initialized) {
            onParentContainerChanged(parent, listener)
            return
        }
        this.parent = parent
        this.strategies.forEach { it.init(parent, listener) }
        // Selection happens after both inits, so whichever strategy becomes active is already set
        // up.
        currentStrategy = if (isColumnLanguage) columnStrategy else defaultStrategy
        initialized = true
    }

    override fun isFullSize(): Boolean = currentStrategy.isFullSize()

    override fun onLanguageChanged(locale: String) {
        currentLanguage = locale
        // The active strategy is switched before the locale is forwarded, and the inactive
        // strategy also receives the change.
        currentStrategy = if (isColumnLanguage) columnStrategy else defaultStrategy
        this.strategies.forEach {
            it.onLanguageChanged(locale)
        }
    }

    override fun onPanelCollapsed() {
        strategies.forEach { it.onPanelCollapsed() }
    }

    override fun onPanelExpanded() {
        strategies.forEach { it.onPanelExpanded() }
    }

    override fun onParentContainerChanged(
        parent: FrameLayout,
        listener: PredictionListener
    ) {
        this.parent = parent
        // Only the active strategy gets the new parent; the inactive one keeps the parent it was
        // last given.
        this.currentStrategy.onParentContainerChanged(parent, listener)
    }

    override fun onPredictionsChanged(predictions: List<PredictionModel>) {
       currentStrategy.onPredictionsChanged(predictions)
    }

    override fun onSuggestionsChanged(
        suggestions: List<String>,
        selectedIndex: Int,
        type: Int
    ) {
        currentStrategy.onSuggestionsChanged(suggestions, selectedIndex, type)
    }

    override fun onThemeChanged(theme: KeyboardTheme) {
        strategies.forEach { it.onThemeChanged(theme) }
    }

    override fun predictionLayout(): List<Pair<PredictionModel, Rect>> = currentStrategy.predictionLayout()

    override fun reset() {
       currentStrategy.reset()
    }

    override fun setNextWordPredictionEnabled(enabled: Boolean) {
        strategies.forEach { it.setNextWordPredictionEnabled(enabled) }
    }
}
