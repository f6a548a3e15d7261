/*
 * Shows predictions as a wrapping ten-column grid inside a host FrameLayout and forwards taps to a
 * PredictionListener. init must run first: it inflates the container, wires the RecyclerView to
 * the adapter, span lookup and decoration, and stores the binding that later calls reach through
 * null-safe access. Incoming labels go to the adapter, which computes spans that spanSizeLookup
 * reads back. onPanelExpanded and onPanelCollapsed keep the expanded flag and the back button icon
 * in step.
 */
package keyboard.prediction.column

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import app.ui.binding.ListScreenBinding
import app.view.removeFromParent
import co.quavinia.fleksy.core.R
import co.quavinia.fleksy.core.prediction.model.PredictionModel
import co.quavinia.fleksy.core.prediction.strategy.PredictionListener
import co.quavinia.fleksy.core.prediction.strategy.PredictionStrategy
import co.quavinia.fleksy.core.themes.KeyboardTheme
import co.quavinia.fleksy.core.themes.ThemesHelper

class ColumnPredictionStrategy : PredictionStrategy {

    private var theme: KeyboardTheme? = null
    private var listener: PredictionListener? = null
    private var expanded = false
    private var predictions = listOf<PredictionModel>()
    private var decoration: ColumnDecoration? = null
    private var containers: ListScreenBinding? = null

    /**
     * Taps on a label report the word with its press position, ask the listener to collapse, and
     * clear the local expanded flag; taps on gap fillers and the expand button do nothing here.
     */
    private val adapter: PredictionColumnAdapter = PredictionColumnAdapter(ThemesHelper.currentTheme) { item, pos ->
        when (item) {
            is ColumnItem.Label -> {
                listener?.wordClickedWithPosition(PredictionModel.Word(item.label), pos)
                listener?.collapsePanel()
                expanded = false
            }
            is ColumnItem.Empty -> {}
            is ColumnItem.ExpandButton -> {}
        }
    }

    /**
     * Gives the grid each cell's span as computed in submitPredictions, so position must index the
     * adapter's current items list.
     */
    private val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int) = adapter.items[position].span
    }

    override fun init(parent: FrameLayout, listener: PredictionListener) {
        val context = parent.context
        val drawable = ResourcesCompat.getDrawable(context.resources, R.drawable.column_separator, context.theme)
        this.listener = listener
        // The decoration gets whatever theme was stored so far, which is null until onThemeChanged
        // runs; a missing drawable means no decoration at all.
        decoration = drawable?.let { ColumnDecoration(it, theme) }

        // Create views
        val root = LayoutInflater.from(context).inflate(R.layout.prediction_column_containers, parent, false)
        parent.addView(root)
        val containers = ListScreenBinding(root as ConstraintLayout, root.findViewById(R.id.backButton), root.findViewById(R.id.list))
        containers.listView.apply {
            adapter = this@ColumnPredictionStrategy.adapter
            itemAnimator = null
            // The ten columns must match the adapter's own spanCount, since it packs rows assuming
            // ten spans per line.
            layoutManager = GridLayoutManager(context, 10).apply {
                spanSizeLookup = this@ColumnPredictionStrategy.spanSizeLookup
            }
            decoration?.let { addItemDecoration(it) }
        }
        containers.backButton.setOnClickListener {
            // Both the current listener and the local state and icon are updated on each tap.
            if (expanded) {
                this.listener?.collapsePanel()
                onPanelCollapsed()
            } else {
                this.listener?.expandPanel()
                onPanelExpanded()
            }
        }
        this.containers = containers
    }

    override fun onLanguageChanged(locale: String) {
        reset()
    }

    override fun onPanelCollapsed() {
        expanded = false
        containers?.backButton?.setImageResource(R.drawable.ic_baseline_keyboard_arrow_down_24)
    }

    override fun onPanelExpanded() {
        expanded = true
        containers?.backButton?.setImageResource(R.drawable.ic_baseline_keyboard_arrow_up_24)
    }

    override fun onThemeChanged(theme: KeyboardTheme) {
        this.theme = theme
        adapter.theme = theme
        // Rebinding gives the shown holders the new theme, and holders created after this get it.
        adapter.notifyDataSetChanged()
        decoration?.applyTheme(theme)
    }

    /**
     * Reports full size; the next-word, search and suggestion hooks here are no-ops and
     * predictionLayout returns an empty list.
     */
    override fun isFullSize() = true
    override fun setNextWordPredictionEnabled(enabled: Boolean) {
    }

    override fun predictionLayout(): List<Pair<PredictionModel, Rect>> {
        return emptyList()
    }

    override fun addNextSearch(search: PredictionModel.Search) {
    }

    override fun onPredictionsChanged(predictions: List<PredictionModel>) {
        // Lists equal element by element are ignored, so a repeated delivery neither rebuilds the
        // grid nor resets the scroll.
        if (predictions == this.predictions) return
        adapter.submitPredictions(predictions.map { it.label })
        containers?.listView?.scrollToPosition(0)
        this.predictions = predictions
        if (predictions.isEmpty()) containers?.backButton?.visibility = View.GONE
        else containers?.backButton?.visibility = View.VISIBLE
    }

    override fun onSuggestionsChanged(suggestions: List<String>, start: Int, before: Int) {
    }

    /**
     * Clears the cached list so the next non-empty one is not skipped by the equality check, and
     * leaves the adapter with a single full-width filler.
     */
    override fun reset() {
        predictions = emptyList()
        adapter.submitPredictions(emptyList())
        containers?.backButton?.visibility = View.GONE
    }

    /**
     * Moves the existing container view into the new parent instead of inflating again; if init
     * has not run, only the listener changes.
     */
    override fun onParentContainerChanged(parent: FrameLayout, listener: PredictionListener) {
        this.listener = listener
        containers?.root?.apply {
            removeFromParent()
            parent.addView(this)
        }
    }
}
