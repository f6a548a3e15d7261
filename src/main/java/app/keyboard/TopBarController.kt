/*
 * Connects the keyboard's top bar to the engine service, feedback, the event bus and the
 * prediction strategy. The bar's views are the apps bar, prediction area, extension bars and a
 * one-row numbers panel. applyConfiguration copies settings into fields and pushes them to
 * whichever views are already attached. The panels register themselves later through the
 * TopBarListener callbacks, and the references they leave (appsBar, keyboardPanel, numbersFrame,
 * predictionLayout) are reused by every later call. Touches on the numbers row arrive in
 * dispatchGestureEvent and are resolved against keyList. Predictions go through showPredictions on
 * the main thread and are stored, so an apps bar attached afterwards can replay them.
 */
package app.keyboard

import android.content.Context
import android.graphics.PointF
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.RecyclerView
import api.FleksyEngineService
import app.feedback.FeedbackController
import app.keyboard2.GuidelineAnimator
import app.keyboard2.InputMethodController
import app.keyboard2.KeyboardController
import app.keyboard2.SlideToAnimation
import app.module.factory.SpeechQueue
import app.settings.ThemeManager
import cache.ShareManager
import co.quavinia.fleksy.core.R
import co.quavinia.fleksy.core.api.PressPosition
import co.quavinia.fleksy.core.bus.EventBus
import co.quavinia.fleksy.core.bus.events.ActivityEvent
import co.quavinia.fleksy.core.bus.events.DictionaryEvent
import co.quavinia.fleksy.core.common.RxUtils
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration
import co.quavinia.fleksy.core.keyboard.KeyboardHelper
import co.quavinia.fleksy.core.keyboard.KeyboardInsets
import co.quavinia.fleksy.core.keyboard.KeyboardPanel
import co.quavinia.fleksy.core.prediction.model.PredictionModel
import co.quavinia.fleksy.core.prediction.model.PredictionWordType
import co.quavinia.fleksy.core.prediction.strategy.PredictionListener
import co.quavinia.fleksy.core.prediction.strategy.PredictionStrategy
import co.quavinia.fleksy.core.prediction.ui.NextSearchPrediction
import co.quavinia.fleksy.core.prediction.ui.NextServicePrediction
import co.quavinia.fleksy.core.themes.KeyboardTheme
import co.quavinia.fleksy.core.themes.ThemesHelper
import co.quavinia.fleksy.core.topbar.TopBarPanel
import co.quavinia.fleksy.core.topbar.apps.AppsBar
import co.quavinia.fleksy.core.topbar.extensions.ExtensionBar
import co.quavinia.fleksy.core.topbar.hotkeys.HotKeyExtensionBar
import co.quavinia.fleksyapps.core.KeyboardApp
import co.quavinia.fleksyapps.core.UsageMethod
import com.sylato.fleksy.api.FLEnums
import com.sylato.fleksy.api.FLKey
import keys.hover.getFirstLabel
import keys.hover.toRectF
import touch.KeyboardTouchHandler
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

/**
 * The engine, feedback, sound, event and speech collaborators are shared by every callback below.
 * KeyboardController and InputMethodController come through Providers and are fetched again at
 * each use rather than held.
 */
@Singleton
class TopBarController @Inject constructor(
        private val context: Context,
        private val apiManager: FleksyEngineService,
        private val serviceControllerProvider: Provider<KeyboardController>,
        private val themeManager: ThemeManager,
        private val feedbackManager: FeedbackController,
        private val appManager: ShareManager,
        private val eventBus: EventBus,
        private val ttsManager: SpeechQueue,
        private val inputMethodControllerProvider: Provider<InputMethodController>)
    : PredictionListener, KeyboardTouchHandler.KeyboardEventListener, TopBarPanel.TopBarListener {
    /**
     * Stays null until onAppsBarSelected or onLanguageChanged asks the strategy. Every check
     * compares with == true, so null behaves as "not full size".
     */
    private var fullSizePredictions: Boolean? = null
    var topBarPanel: TopBarPanel? = null
    private var predictionLayout: FrameLayout? = null
    var fullSizeLayout: FrameLayout? = null
    /**
     * Set only by applyConfiguration. It decides whether opening or closing the apps bar also
     * toggles overlayLayout.
     */
    private var hasTopBarOverlay: Boolean = false
    private var appsBar: AppsBar? = null
    /**
     * The resized number keys most recently given to the numbers panel; findKeyAt hit-tests
     * against this list. It must therefore be replaced together with the panel's keys, or touches
     * will resolve to stale rectangles.
     */
    private var keyList: List<FLKey>? = null
    var predictionStrategy: PredictionStrategy? = null
    var appIcon: Int? = null
    /**
     * Only the first onAppsBarSelected opens the bar; each later one closes it.
     */
    var appsBarInitialized = false
    private var keyboardApps: List<KeyboardApp> = emptyList()
    var extensions: List<ExtensionBar> = emptyList()
    private var showAppsInCarousel: Boolean = true
    /**
     * The last list passed to showPredictions. It is replayed when an apps bar attaches and is
     * read by computeTopBarVisibility.
     */
    var predictions: List<PredictionModel> = emptyList()
    var appDrawableProvider: ((id: Int) -> Int?)? = null
    /**
     * A pixel dimension that sets the height of each key in the numbers row.
     */
    private val predictionsHeight = context.resources.getDimension(R.dimen.keyboard_predictions_height)

    var openUrl: (String) -> Unit = { }
    private var keyboardPanel: KeyboardPanel? = null
    private var numbersFrame: FrameLayout? = null
    var overlayLayout: FrameLayout? = null

    /**
     * Used as the long-press delay in milliseconds; it stays 300 until applyConfiguration copies
     * the configured value.
     */
    var longPressDelay2: Long = 300

    override fun getScale(): Float = 1f
    override fun getDoubleTapTimeout(): Long = 300L
    // Read on each use, so the units follow the current keyboard size.
    override fun getKeyWidthUnit(): Float = KeyboardHelper.getKeyboardWidth() * 0.1f
    override fun getKeyboardHeightUnit(): Float = KeyboardHelper.getKeyboardHeight() * 0.1f
    override fun getLongPressDelay(): Long = longPressDelay2

    override fun isKeyAllowed(key: FLKey): Boolean = true
    override fun isKeyBlocked(key: FLKey): Boolean = false
    /**
     * Returns the first key whose rectangle contains the point. It returns null when keyList is
     * unset or the point falls between keys.
     */
    override fun findKeyAt(point: PointF): FLKey? = keyList?.find { it.toRectF().contains(point.x, point.y) }
    override fun isKeyPairBlocked(key1: FLKey, key2: FLKey): Boolean = false

    override fun isExclusive(): Boolean = false

    /**
     * DOWN highlights the key, gives press feedback and consumes the event. UP only clears the
     * hover and falls through to return false. TAP sends the key's first label. Any other action
     * is left unconsumed.
     */
    override fun dispatchGestureEvent(event: KeyboardTouchHandler.KeyInputEvent): Boolean {
        when (event.action) {
            KeyboardTouchHandler.TouchAction.DOWN -> {
                keyboardPanel?.onHoverChanged(event.current().key)
                feedbackManager.onKeyPress()
                return true
            }
            KeyboardTouchHandler.TouchAction.UP -> keyboardPanel?.clearHover()
            KeyboardTouchHandler.TouchAction.TAP -> {
                getKeyboardHost().prepareForInput()
                keyboardPanel?.clearHover()
                event.current().key?.let { KeyboardHelper.sendCharacter(it.getFirstLabel(), event) }
                // A tap with a duration above 200 adds a release vibration on top of the character
                // being sent.
                if (event.duration > 200) {
                    feedbackManager.vibrate(FeedbackController.VibrationType.RELEASE)
                }
                return true
            }
            else -> Unit
        }
        return false
    }

    /**
     * Fields are updated even when no views are attached yet, so panels that register later still
     * pick up these values.
     */
    fun applyConfiguration(configuration: KeyboardConfiguration) {
        keyboardApps = configuration.apps.keyboardApps
        showAppsInCarousel = configuration.apps.showAppsInCarousel
        predictionStrategy = configuration.predictions.predictionStrategy
        longPressDelay2 = configuration.typing.longPressDelay
        hasTopBarOverlay = configuration.apps.topBarOverlay != null

        // With the carousel off or no apps, the bar is put in its closed state; otherwise only its
        // app list is refreshed. Both steps are skipped while no apps bar is attached.
        if (!showAppsInCarousel || keyboardApps.isEmpty()) {
            appsBar?.let { closeAppsBar(it) }
        } else {
            appsBar?.setKeyboardApps(keyboardApps)
        }

        // Compares the lists by equality and pushes to the panel only on a change. toList stores a
        // separate list, so later changes to the configuration's list are not seen here.
        if (extensions != configuration.extensions.extensions) {
            extensions = configuration.extensions.extensions.toList()
            topBarPanel?.setExtensions(extensions)
        }

        // Rebuilt on every configuration from the engine's current NUMBERS layout, so the keys
        // follow layout changes.
        val keys = buildNumberKeys()
        keyboardPanel?.setKeys(keys)
        keyList = keys

        applyStyle(configuration)

        // isEnabled must be set first, because computeTopBarVisibility reads it.
        topBarPanel?.let {
            topBarPanel?.isEnabled = configuration.extensions.showExtensions
            it.visibility = topBarPanel.computeTopBarVisibility()
        }

        overlayLayout?.visibility = if (hasTopBarOverlay) View.VISIBLE else View.GONE
    }

    /**
     * Keeps keys whose y is below their own height, which holds for the first row when y is a
     * key's centre. With 50px rows, the first row has y = 25 < 50 and is kept; the second has y =
     * 75 and is dropped.
     */
    private fun buildNumberKeys(): List<FLKey> {
        //Keep the top row of the numbers keyboard and resize it
        //so it fits into the prediction panel.

        return (apiManager.getKeyboardButtons(FLEnums.FLKeyboardID.FLKeyboardID_NUMBERS.ordinal)
                .filter { it.y < it.height }
                .map { key ->
                    key.run {
                        // Each key keeps its x and width but is recentred on half the prediction
                        // bar height and made exactly that tall. With a 40px bar, every key gets y
                        // = 20 and height = 40. Copies are changed, so the engine's own keys (the
                        // NUMBERS layout) stay as they are.
                        FLKey(labels, accents, hint, actionLabel, actionValue, x, predictionsHeight / 2f,
                                weight, buttonType, id, width, predictionsHeight, isTransparent, keyboardID)
                    }
                })
    }

    /**
     * Only horizontal insets reach numbersFrame, and vertical padding is forced to 0; a missing
     * insets value falls back to a default KeyboardInsets. Text sizes are recomputed last, after
     * all style values are in place.
     */
    private fun applyStyle(configuration: KeyboardConfiguration) {
        val keyboardInsets = configuration.style.keyboardInsets ?: KeyboardInsets()
        numbersFrame?.setPadding(keyboardInsets.left, 0, keyboardInsets.right, 0)
        keyboardPanel?.animateTiles = configuration.style.animateTiles
        keyboardPanel?.setSpacebarLogo(configuration.style.spacebarLogo)
        keyboardPanel?.fitSpacebarLogo = configuration.style.fitSpacebarLogo
        keyboardPanel?.setSwipeDuration(configuration.style.swipeDuration)
        keyboardPanel?.spacebarStyle = configuration.style.spacebarStyle
        keyboardPanel?.hoverTileSizeFactor = configuration.style.hoverTileSizeFactor
        keyboardPanel?.updateTextSizes()
    }

    /**
     * Called when an apps bar attaches. It wires the click callbacks, picks the prediction
     * container, initialises the strategy on it, replays stored predictions and then keeps the
     * bar.
     */
    override fun onAppsBarSelected(appsBar: AppsBar) {
        appsBar.appIcon = appIcon

        if (!appsBarInitialized) {
            openAppsBar(appsBar)
            appsBarInitialized = true
        } else {
            closeAppsBar(appsBar)
        }

        // Reads showAppsInCarousel and keyboardApps at click time, so later configurations take
        // effect. Without a carousel, the click is handed to the keyboard controller's provider
        // instead of toggling the bar.
        appsBar.onAppsButtonClicked = { isAppsOpen ->
            if (!showAppsInCarousel || keyboardApps.isEmpty()) {
                serviceControllerProvider.get().provider.onAppsButtonClicked()
            } else if (isAppsOpen) {
                this.appsBar?.let { closeAppsBar(it) }
                feedbackManager.playSound(FeedbackController.SoundType.TOP_BAR_CLOSE)
            } else {
                this.appsBar?.let { openAppsBar(it) }
                feedbackManager.playSound(FeedbackController.SoundType.TOP_BAR_OPEN)
            }
        }

        if (showAppsInCarousel) {
            appsBar.onAppButtonClicked = { app: KeyboardApp, position: Int ->
                appManager.openApp(app, UsageMethod.Open.Carousel(position), app.defaultMode)
                feedbackManager.onKeyPress()
            }

            appsBar.onAppDrawableRequired = appDrawableProvider
            appsBar.setKeyboardApps(keyboardApps)
        }

        // The full-size layout is used only when the strategy reports full size and a
        // fullSizeLayout exists. Otherwise the apps bar's own container is used, which is also the
        // fallback.
        val barPredictionLayout = appsBar.getPredictionLayout()
        predictionLayout = barPredictionLayout
        fullSizePredictions = predictionStrategy?.isFullSize() ?: false
        val currentPredictionLayout = (if (fullSizePredictions == true && fullSizeLayout != null) fullSizeLayout else predictionLayout)
                ?: barPredictionLayout

        // The strategy must be initialised on the container before the stored predictions are
        // replayed into it.
        predictionStrategy?.init(currentPredictionLayout, this)
        predictionStrategy?.setNextWordPredictionEnabled(true)

        showPredictions(predictions)

        // Undoes the open from the first selection when there is no carousel to show.
        if (!showAppsInCarousel || keyboardApps.isEmpty()) {
            closeAppsBar(appsBar)
        }

        ThemesHelper.currentTheme?.also { appsBar.applyTheme(it) }

        // Stored last; the click callbacks read this.appsBar only when clicked, by which time it
        // is this bar.
        this.appsBar = appsBar
    }

    /**
     * Each time the numbers panel opens, it gets fresh keys, the active theme and a touch handler
     * that routes gestures to this controller.
     */
    override fun onNumbersPanelOpened(numbersExtensionBar: KeyboardPanel, extension: ExtensionBar.Numbers, frame: FrameLayout) {
        val keys = buildNumberKeys()
        numbersExtensionBar.setKeys(keys)
        numbersExtensionBar.applyTheme(themeManager.activeTheme)
        numbersExtensionBar.setOnTouchListener(KeyboardTouchHandler(context, this))
        numbersExtensionBar.hoverStyle = extension.hoverStyle

        keyboardPanel = numbersExtensionBar
        numbersFrame = frame
        keyList = keys
        // Style is applied from the current configuration because the panel can open after
        // applyConfiguration has already run.
        applyStyle(serviceControllerProvider.get().currentConfiguration())
    }

    override fun onExtensionSelected(extension: ExtensionBar, position: Int) {
        eventBus.activity.publish(ActivityEvent.ExtensionSelected(extension, position))
    }

    override fun onHotKeyExtensionSelected(hotKeysBar: HotKeyExtensionBar, page: Int) {
        // Only the HotKeys extension at position page (its index among the HotKeys bars) is read.
        // When there is no such extension, the list is empty and the bar shows its settings button.
        val hotKeys = extensions.filterIsInstance<ExtensionBar.HotKeys>().getOrNull(page)?.hotKeys ?: emptyList()
        // The bar's callbacks come back to this controller.
        hotKeysBar.listener = this

        // Each bar shows up to its first seven hot keys.
        hotKeysBar.populate(ArrayList(hotKeys.subList(0, minOf(7, hotKeys.size))))
    }

    /**
     * Shows the overlay again and restores the default icon. It does not itself hide the app list.
     */
    private fun closeAppsBar(appsBar: AppsBar) {
        if (hasTopBarOverlay) overlayLayout?.visibility = View.VISIBLE
        appsBar.showDefaultIcon()
    }

    /**
     * INVISIBLE hides the overlay while keeping its space. The app list replaces the predictions
     * container until the bar is closed.
     */
    private fun openAppsBar(appsBar: AppsBar) {
        if (hasTopBarOverlay) overlayLayout?.visibility = View.INVISIBLE
        appsBar.updateIcon(R.drawable.ic_extensions_close, true)
        appsBar.findViewById<RecyclerView>(R.id.appsRecyclerView).visibility = View.VISIBLE
        appsBar.findViewById<FrameLayout>(R.id.predictions_container).visibility = View.GONE
    }

    /**
     * Fetches the input method controller from its provider on every call.
     */
    private fun TopBarController.getKeyboardHost() = inputMethodControllerProvider.get()

    /**
     * The word goes to the engine without a press position; onWordSelected then handles events,
     * speech and feedback.
     */
    override fun wordClicked(nextWord: PredictionModel.Word) {
        getKeyboardHost().prepareForInput()
        apiManager.sendNextWordCandidate(nextWord.content, null)
        onWordSelected(nextWord)
    }

    override fun wordClickedWithPosition(nextWord: PredictionModel.Word, pressPosition: PressPosition) {
        getKeyboardHost().prepareForInput()
        apiManager.sendNextWordCandidate(nextWord.content, pressPosition)
        onWordSelected(nextWord)
    }

    /**
     * Only acts in full-size mode. It slides the keyboard frame by its own height and moves the
     * topBarGuide guideline by the same amount. The strategy is told the panel expanded even when
     * there is no input view to animate.
     */
    override fun expandPanel() {
        if (fullSizePredictions == true) {
            getKeyboardHost().inputView?.let { inputView ->
                val keyboardFrame = inputView.findCachedView(R.id.keyboardFrame) as FrameLayout
                inputView.guidelineAnimator.startAnimation(keyboardFrame, GuidelineAnimator.DURATION_MS,
                        SlideToAnimation(inputView.guidelineAnimator, keyboardFrame,
                                (inputView.findCachedView(R.id.keyboardFrame) as FrameLayout).height.toFloat()))
                GuidelineAnimator.animateGuideline(inputView.guidelineAnimator, inputView.findCachedView(R.id.topBarGuide) as Guideline,
                        (inputView.findCachedView(R.id.keyboardFrame) as FrameLayout).height.toFloat())
            }
            predictionStrategy?.onPanelExpanded()
        }
    }

    /**
     * Unlike expandPanel, this runs in every mode, relaying out the input view before notifying
     * the strategy.
     */
    override fun collapsePanel() {
        getKeyboardHost().updateInputLayout()
        predictionStrategy?.onPanelCollapsed()
    }

    override fun onHotKeysConfigurationClicked() {
        serviceControllerProvider.get().provider.onHotKeysConfigurationClicked()
    }

    override fun onNextServicePredictionAdded(nextServicePrediction: NextServicePrediction) = Unit

    /**
     * Same as emojiClicked, but the engine also receives where the emoji was pressed.
     */
    override fun emojiClickedWithPosition(emoji: String, pressPosition: PressPosition) {
        getKeyboardHost().prepareForInput()
        apiManager.sendEmoji(emoji, pressPosition)
        eventBus.activity.publish(ActivityEvent.Prediction.Emoji(emoji))
        feedbackManager.onKeyPress()
    }

    /**
     * Only shows displayedContent as a short toast, using the apps bar's context.
     */
    override fun nextServiceClicked(appSearch: String, displayedContent: String, position: Int) {
        getKeyboardHost().prepareForInput()
        Toast.makeText(appsBar?.context, displayedContent, Toast.LENGTH_SHORT).show()
    }

    override fun onNextSearchPredictionAdded(nextSearchPrediction: NextSearchPrediction) = Unit

    /**
     * The URL is handed to openUrl, which does nothing until a handler is assigned.
     */
    override fun nextSearchClicked(providerSearchNext: String, valueBrand: String, url: String) {
        getKeyboardHost().prepareForInput()
        openUrl(url)
        feedbackManager.onKeyPress()
    }

    override fun emojiClicked(emoji: String) {
        getKeyboardHost().prepareForInput()
        apiManager.sendEmoji(emoji)
        eventBus.activity.publish(ActivityEvent.Prediction.Emoji(emoji))
        feedbackManager.onKeyPress()
    }

    /**
     * Every selected word is published, queued for speech without the flag and given press
     * feedback. Only ENTERED_TEXT words are also added to the engine's dictionary and announced as
     * user words.
     */
    fun onWordSelected(word: PredictionModel.Word) {
        eventBus.activity.publish(ActivityEvent.Prediction.Word(word.content))
        ttsManager.enqueue(word.content, false)
        feedbackManager.onKeyPress()
        if (word.type == PredictionWordType.ENTERED_TEXT) {
            apiManager.addWordsToDictionary(word.content)
            eventBus.dictionary.publish(DictionaryEvent.AddUserWord(word.content))
        }
    }

    /**
     * Views that are not attached yet are skipped; an apps bar attaching later takes the theme
     * from ThemesHelper.currentTheme instead.
     */
    fun applyTheme(theme: KeyboardTheme) {
        appsBar?.applyTheme(theme)
        keyboardPanel?.applyTheme(theme)
        predictionStrategy?.onThemeChanged(theme)
    }

    /**
     * Hands engine predictions to the top bar; run on the main thread by the input listener.
     */
    class PredictionsUpdateAction(
            private val predictionModelList: List<PredictionModel>,
            private val extensionManager: TopBarController
    ) : () -> Unit {
        /**
         * Just forwards the captured list, so the main-thread hop happens inside showPredictions.
         */
        override fun invoke() = extensionManager.showPredictions(predictionModelList)
    }

    /**
     * All work is posted to the main thread, so the predictions field and the bar visibility
     * change after this call returns, not during it.
     */
    fun showPredictions(predictions: List<PredictionModel>) {
        RxUtils.rxDoInMain {
            // Non-empty predictions close the apps bar only while no keyboard app is active.
            if (predictions.isNotEmpty() && appManager.activeApp == null) {
                appsBar?.let { closeAppsBar(it) }
            }
            predictionStrategy?.onPredictionsChanged(predictions)
            // Stored before the visibility check, because computeTopBarVisibility reads this list.
            this.predictions = predictions
            topBarPanel?.visibility = topBarPanel.computeTopBarVisibility()
        }
    }

    /**
     * A disabled or missing panel gives GONE. In full-size mode with predictions it gives
     * INVISIBLE, since the predictions cover the bar. Every other case gives VISIBLE.
     */
    private fun TopBarPanel?.computeTopBarVisibility(): Int = when {
        this?.isEnabled != true -> View.GONE
        fullSizePredictions == true && predictions.isNotEmpty() -> View.INVISIBLE
        else -> View.VISIBLE
    }

    /**
     * A null language is ignored entirely; otherwise full-size mode is re-read because it can
     * depend on the language.
     */
    fun onLanguageChanged(language: String?) {
        if (language != null) {
            predictionStrategy?.onLanguageChanged(language)
            fullSizePredictions = predictionStrategy?.isFullSize() ?: false
            val layout = if (fullSizePredictions == true && fullSizeLayout != null) fullSizeLayout else predictionLayout
            // The container changes only when the chosen layout exists; if both layouts are null,
            // the strategy keeps its current parent.
            if (layout != null) predictionStrategy?.onParentContainerChanged(layout, this)
        }
    }
}
