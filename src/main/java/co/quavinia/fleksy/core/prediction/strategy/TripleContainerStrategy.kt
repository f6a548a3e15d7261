/*
 * Arranges top-bar predictions in three fixed slots (left, middle, right) inside an inflated
 * layout placed in a FrameLayout. It fills those slots from a list of prediction models. Until
 * init sets the slot list, `initialized` is false and most calls do nothing; word predictions
 * given before init are only stored, then replayed at the end of init. onPredictionsChanged hands
 * the list to the service, word and emoji placers in that order, and each one picks a slot by
 * priority. Views come from and return to shared singleton pools, and subclasses supply the
 * next-service views.
 */
package co.quavinia.fleksy.core.prediction.strategy

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.children
import co.quavinia.fleksy.core.R
import co.quavinia.fleksy.core.common.DeviceUtils
import co.quavinia.fleksy.core.engine.models.EngineEventsModel
import co.quavinia.fleksy.core.prediction.model.PredictionModel
import co.quavinia.fleksy.core.prediction.model.PredictionWordType
import co.quavinia.fleksy.core.prediction.ui.EmojiPrediction
import co.quavinia.fleksy.core.prediction.ui.EmojiPredictionPool
import co.quavinia.fleksy.core.prediction.ui.NextSearchPrediction
import co.quavinia.fleksy.core.prediction.ui.NextServicePrediction
import co.quavinia.fleksy.core.prediction.ui.SearchPredictionPool
import co.quavinia.fleksy.core.prediction.ui.ServicePredictionPool
import co.quavinia.fleksy.core.prediction.ui.TopBarPrediction
import co.quavinia.fleksy.core.prediction.ui.WordPrediction
import co.quavinia.fleksy.core.prediction.ui.WordPredictionPool
import co.quavinia.fleksy.core.themes.KeyboardTheme
import app.view.drawingBoundsOnScreen
import app.view.removeFromParent

/**
 * 3 containers are used in a [FrameLayout]
 */
abstract class TripleContainerStrategy : PredictionStrategy.DefaultPredictionStrategy() {

    override fun isFullSize() = false

    lateinit var view: View
    lateinit var parent: FrameLayout
    lateinit var listener: PredictionListener
    lateinit var context: Context
    private lateinit var containerLeft: ViewGroup
    private lateinit var containerMiddle: ViewGroup
    private lateinit var containerRight: ViewGroup

    /**
     * Stays null until init, so being non-null is the initialization flag. The order is middle,
     * left, right, which is also the order predictionLayout reports slots in.
     */
    private var containers: List<ViewGroup>? = null

    private var nextWordPredictionEnabled = true

    /**
     * Holds the last full list given to setNextWords, even before init, so init can replay it.
     */
    private var currentWordPredictions = listOf<PredictionModel>()

    final override fun init(parent: FrameLayout, listener: PredictionListener) {
        // Not attached to the parent here; the view is added explicitly once the slots are found.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.prediction_triple_containers, parent, false)
        containerLeft = view.findViewById(R.id.container_left)
        containerMiddle = view.findViewById(R.id.container_middle)
        containerRight = view.findViewById(R.id.container_right)
        // Empties the shared pools, so no view pooled before this init is handed out again.
        clearPools()

        parent.addView(view)
        this.parent = parent
        this.listener = listener
        this.containers = listOf(
            containerMiddle,
            containerLeft,
            containerRight
        )
        this.view = view
        this.context = parent.context

        // Replays the predictions stored before init, now that the slots exist and `initialized`
        // is true.
        onPredictionsChanged(currentWordPredictions)
    }

    /**
     * Moves the existing inflated view to the new parent without inflating again, so the slot
     * contents stay as they were.
     */
    override fun onParentContainerChanged(parent: FrameLayout, listener: PredictionListener) {
        this.listener = listener
        this.view.removeFromParent()
        parent.addView(this.view)
    }

    override fun setNextWordPredictionEnabled(enabled: Boolean) {
        nextWordPredictionEnabled = enabled
    }

    override fun onPredictionsChanged(predictions: List<PredictionModel>) {
        setNextService(predictions)
        // When disabled, only the service slot is updated. The stored word list is also left
        // unchanged, so a later init replays the older list.
        if (nextWordPredictionEnabled) {
            setNextWords(predictions)
            setEmojis(predictions)
        }
    }

    override fun onThemeChanged(theme: KeyboardTheme) {
        // Pooled views were styled for the old theme, so they are dropped instead of reused. Views
        // already in the slots are restyled in place below.
        clearPools()

        containers?.forEach { container ->
            container.children.forEach { view ->
                if (view is TopBarPrediction) {
                    view.onThemeChanged(theme)
                }
            }
        }
    }

    /**
     * For each slot, reports its first child with that child's on-screen bounds. Empty slots, and
     * slots holding service or search views, are skipped. An emoji view is reported as one Emoji
     * model whose content is its emojis joined with ", ".
     */
    override fun predictionLayout(): List<Pair<PredictionModel, Rect>> {
        return containers?.mapNotNull { container ->
            when (val view = container.getChildAt(0)) {
                is WordPrediction -> view.word?.let { it to view.drawingBoundsOnScreen }
                is EmojiPrediction -> PredictionModel.Emoji(view.currentEmoji.joinToString()) to view.drawingBoundsOnScreen
                else -> null
            }
        } ?: listOf()
    }

    /**
     * The removed views are not returned to the pools.
     */
    override fun reset() {
        if (!initialized) return
        containerLeft.removeAllViews()
        containerMiddle.removeAllViews()
        containerRight.removeAllViews()
    }

    /**
     * The search view always takes the left slot and replaces what is there through setPrediction.
     */
    override fun addNextSearch(search: PredictionModel.Search) {
        if (!initialized) return
        val prediction = SearchPredictionPool.instance.getPrediction(context, search.brand, search.url, search.provider, listener)
        setPrediction(containerLeft, prediction)
        listener.onNextSearchPredictionAdded(prediction)
    }

    private fun setEmojis(predictions: List<PredictionModel>) {
        val emojis = predictions.filterIsInstance(PredictionModel.Emoji::class.java)
        // Runs after setNextWords, so an emoji placed here overrides whatever word was put in the
        // same slot.
        if (emojis.isEmpty() || !initialized) return

        val services = predictions.filterIsInstance(PredictionModel.Service::class.java)
        val noServices = services.isEmpty()
        val words = predictions.filterIsInstance(PredictionModel.Word::class.java)
        val noWords = words.isEmpty()
        val noWordsAndNoServices = noWords && noServices

        // With no words and no services, emojis fill left, middle and right in order. For example,
        // two emojis go to the left and middle slots and the right slot is cleared. Otherwise only
        // the right slot is used: a single emoji, or the first two emojis combined into one view,
        // and any further emojis are ignored.
        if (noWordsAndNoServices) {
            setPrediction(containerLeft, getEmojiPredictionFromPool(emojis[0]))
            if (emojis.size >= 2) {
                setPrediction(containerMiddle, getEmojiPredictionFromPool(emojis[1]))
            } else {
                removePrediction(containerMiddle)
            }
            if (emojis.size >= 3) {
                setPrediction(containerRight, getEmojiPredictionFromPool(emojis[2]))
            } else {
                removePrediction(containerRight)
            }
        } else {
            if (emojis.size == 1) {
                setPrediction(containerRight, getEmojiPredictionFromPool(emojis[0]))
            } else if (emojis.size >= 2) {
                setPrediction(containerRight, getEmojiPredictionFromPool(emojis[0], emojis[1]))
            } else {
                return
            }
        }
    }

    override fun onSuggestionsChanged(suggestions: List<String>, selectedIndex: Int, type: Int) {
    }

    /**
     * Takes [predictions] and filters only the next service ones
     * and inserts them with [getNextServicePrediction]
     * In case of having several next services, only the first will be picked
     */
    private fun setNextService(predictions: List<PredictionModel>) {
        val services = predictions.filterIsInstance(PredictionModel.Service::class.java)
        // No service prediction is shown in landscape, nor before init: init replays the stored
        // predictions.
        if (services.isNotEmpty() && !DeviceUtils.isLandscape() && initialized) {
            // A null result from the subclass leaves the left slot as it was and notifies nobody.
            getNextServicePrediction(services.first())?.let { prediction ->
                setPrediction(containerLeft, prediction)
                listener.onNextServicePredictionAdded(prediction)
            }
        }
    }

    private fun setNextWords(predictions: List<PredictionModel>) {
        // Stored before the init check, so init can replay it later.
        currentWordPredictions = predictions

        if (!initialized) {
            return
        }

        val words = predictions.filterIsInstance(PredictionModel.Word::class.java)

        // Only the first entered word and the first correction count; any later ones are ignored.
        val entered = words.firstOrNull { it.type.isEntered }
        val correction = words.firstOrNull { it.type.isCorrection }

        val suggestions = words.filter { it.type == PredictionWordType.SUGGESTION }.toMutableList()
        val emojis = words.filter { it.type == PredictionWordType.EMOJI }.toMutableList()

        // Left slot priority: the entered word, then the first suggestion.
        if (entered != null) {
            setPrediction(containerLeft, getWordPredictionFromPool(entered))
        } else if (suggestions.size > 0) {
            setPrediction(containerLeft, getWordPredictionFromPool(suggestions.removeAt(0)))
        } else {
            removePrediction(containerLeft)
        }

        // Middle slot priority: the correction, then the next unused suggestion, then the first
        // emoji-type word. removeAt consumes entries, so no word is shown twice.
        if (correction != null) {
            setPrediction(containerMiddle, getWordPredictionFromPool(correction))
        } else if (suggestions.size > 0) {
            setPrediction(containerMiddle, getWordPredictionFromPool(suggestions.removeAt(0)))
        } else if (emojis.size > 0) {
            setPrediction(containerMiddle, getWordPredictionFromPool(emojis.removeAt(0)))
        } else {
            removePrediction(containerMiddle)
        }

        // Right slot priority: an emoji-type word, then a suggestion. For example, suggestions [a,
        // b, c], one emoji word e and no entered word or correction give left a, middle b and
        // right e.
        if (emojis.size > 0) {
            setPrediction(containerRight, getWordPredictionFromPool(emojis.removeAt(0)))
        } else if (suggestions.size > 0) {
            setPrediction(containerRight, getWordPredictionFromPool(suggestions.removeAt(0)))
        } else {
            removePrediction(containerRight)
        }
    }

    private val initialized: Boolean
        get() = containers != null

    /**
     * Any other TopBarPrediction subtype is not pooled and is simply dropped.
     */
    private fun movePredictionToPool(prediction: TopBarPrediction) {
        when (prediction) {
            is WordPrediction -> WordPredictionPool.instance.addPredictionToPool(prediction)
            is EmojiPrediction -> EmojiPredictionPool.instance.addPredictionToPool(prediction)
            is NextServicePrediction -> ServicePredictionPool.instance.addPredictionToPool(prediction)
            is NextSearchPrediction -> SearchPredictionPool.instance.addPredictionToPool(prediction)
        }
    }

    /**
     * Clear all in the pools.
     */
    private fun clearPools() {
        WordPredictionPool.instance.clear()
        EmojiPredictionPool.instance.clear()
        ServicePredictionPool.instance.clear()
        SearchPredictionPool.instance.clear()
    }

    private fun getWordPredictionFromPool(prediction: PredictionModel.Word): WordPrediction {
        return WordPredictionPool.instance.getPrediction(context, prediction, listener)
    }

    private fun getEmojiPredictionFromPool(vararg emojis: PredictionModel.Emoji): EmojiPrediction {
        // A single emoji uses the pool's single-content overload; two or more use the list
        // overload.
        return if (emojis.size == 1) {
            EmojiPredictionPool.instance.getPrediction(context, emojis[0].content, listener)
        } else {
            EmojiPredictionPool.instance.getPrediction(context, emojis.map { it.content }, listener)
        }
    }

    abstract fun getNextServicePrediction(model: EngineEventsModel): NextServicePrediction?

    /**
     * Returns the next service prediction to show for [service], if any.
     */
    abstract fun getNextServicePrediction(service: PredictionModel.Service): NextServicePrediction?

    /**
     * Sets [prediction] into [container]
     */
    private fun setPrediction(container: ViewGroup, prediction: TopBarPrediction) {
        // When the slot's first child is not a TopBarPrediction (for example, the slot is empty),
        // the new view is just added.
        val current = container.getChildAt(0) as? TopBarPrediction ?: return addPrediction(container, prediction)
        // When isDifferent is false, the view on screen stays and the newly fetched view goes back
        // to its pool. This avoids swapping in a view that looks the same.
        return if (current.isDifferent(prediction)) {
            replacePrediction(container, current, prediction)
        } else {
            movePredictionToPool(prediction)
        }
    }

    private fun addPrediction(container: ViewGroup, prediction: TopBarPrediction) {
        container.addView(prediction)
    }

    /**
     * Removes only the first child, and only when it is a TopBarPrediction. It does not pool that
     * view; replacePrediction does.
     */
    private fun removePrediction(container: ViewGroup): Unit = with(container) {
        (getChildAt(0) as? TopBarPrediction)?.let { prediction ->
            removeView(prediction)
        }
    }

    private fun replacePrediction(container: ViewGroup, currentPrediction: TopBarPrediction, newPrediction: TopBarPrediction) {
        // The old view is removed before the new one is added, so the slot never holds two
        // predictions. The old view is then pooled for reuse.
        removePrediction(container)
        movePredictionToPool(currentPrediction)
        addPrediction(container, newPrediction)
    }
}
