/*
 * Connects the engine's listener callbacks to the keyboard through the single controller it is
 * given, and holds no state of its own beyond one constant. Preference reads go straight to the
 * controller's preferences, and writes go through the controller's put and remove methods. Text
 * and selection callbacks are turned into actions queued on the controller, in the order the
 * engine calls them; each batch edit begins with a flush action and ends with a reset action.
 * Suggestion, prediction, dictionary, analytics and capture callbacks update the suggestion panel
 * where one exists and publish matching events on the controller's event bus.
 */
package app.keyboard2

import co.quavinia.fleksy.core.bus.events.ActivityEvent
import co.quavinia.fleksy.core.bus.events.DictionaryEvent
import co.quavinia.fleksy.core.bus.events.EngineEvent
import co.quavinia.fleksy.core.bus.events.EventBasedDataCaptureEvent
import co.quavinia.fleksy.core.bus.events.PredictionEvent
import co.quavinia.fleksy.core.common.RxUtils
import co.quavinia.fleksy.core.datacapture.Delete
import co.quavinia.fleksy.core.datacapture.KeyPlane
import co.quavinia.fleksy.core.datacapture.KeyStroke
import co.quavinia.fleksy.core.datacapture.SessionUpdate
import co.quavinia.fleksy.core.datacapture.StressUpdate
import co.quavinia.fleksy.core.datacapture.Swipe
import co.quavinia.fleksy.core.datacapture.Word
import co.quavinia.fleksy.core.engine.models.EngineEventsModel
import co.quavinia.fleksy.core.keyboard.KeyboardPanel
import co.quavinia.fleksy.core.prediction.model.PredictionModel
import co.quavinia.fleksy.core.prediction.model.PredictionModelType
import co.quavinia.fleksy.core.prediction.model.PredictionWordType

import com.sylato.fleksy.api.FLEditorState
import com.sylato.fleksy.api.FLEnums
import com.sylato.fleksy.api.FLEnums.FLButtonType
import com.sylato.fleksy.api.FleksyListenerInterface
import com.sylato.fleksy.api.shared.DataCaptureEventPayload

import app.keyboard.TopBarController.PredictionsUpdateAction
import app.provider.SuggestionsManager

/**
 * The superclass is built with null and true, and this class does not use either value itself.
 */
class FleksyInputListener(val controller: KeyboardListener) : FleksyListenerInterface(null, true) {
    /**
     * Getters pass a nullable key and the default straight to the preferences, while every setter
     * below first drops the call when the key is null.
     */
    override fun getBoolean(key: String?, defaultValue: Boolean): Boolean {
        return controller.preferences.getBoolean(key, defaultValue)
    }

    override fun putBoolean(key: String?, value: Boolean) {
        // The elvis return leaves the method before the controller is called, so a null key stores
        // nothing.
        return controller.putBoolean(key ?: return, value)
    }

    override fun getFloat(key: String?, defaultValue: Float): Float {
        return controller.preferences.getFloat(key, defaultValue)
    }

    override fun putFloat(key: String?, value: Float) {
        return controller.putFloat(key ?: return, value)
    }

    override fun getLong(key: String?, defaultValue: Long): Long {
        return controller.preferences.getLong(key, defaultValue)
    }

    override fun putLong(key: String?, value: Long) {
        return controller.putLong(key ?: return, value)
    }

    override fun getString(key: String?, defValue: String): String? {
        return controller.preferences.getString(key, defValue)
    }

    override fun putString(key: String?, value: String?) {
        // A null value is dropped just like a null key, so it never clears an existing entry;
        // removeKey is the only way to delete one.
        return controller.putString(key ?: return, value ?: return)
    }

    override fun getInt(key: String?, defaultValue: Int): Int {
        return controller.preferences.getInt(key, defaultValue)
    }

    override fun putInt(key: String?, value: Int) {
        return controller.putInt(key ?: return, value)
    }

    override fun removeKey(key: String?) {
        return controller.removePreference(key ?: return)
    }

    override fun containsKey(key: String?): Boolean {
        // A null key is passed through to contains unchanged, unlike the write methods, which
        // return early on it.
        return controller.preferences.contains(key)
    }

    override fun onBeginBatchEdit() {
        // Paired with onEndBatchEdit, which queues a reset action; text actions queued between the
        // two sit after the flush in the same queue.
        controller.enqueueAction(ComposerFlushAction)
    }

    override fun onSpeak(text: String?, canHandleOverlap: Boolean) {
        // canHandleOverlap is passed to the speech queue unchanged.
        if (text != null) controller.ttsManager.enqueue(text, canHandleOverlap)
    }

    /**
     * Null texts are dropped here and in the other text callbacks.
     */
    override fun onSetInputtingText(text: String?, cursorPosition: Int) {
        if (text != null) controller.enqueueAction(HighlightAction(text, cursorPosition))
    }

    override fun onSetComposingText(text: String?, cursorPosition: Int) {
        // The composing text becomes a CommitTextAction that carries the engine's cursor position.
        if (text != null) controller.enqueueAction(CommitTextAction(text, cursorPosition))
    }

    /**
     * Preference edit begin and end are no-ops, because each put call is already written through
     * when it arrives.
     */
    override fun onEndPreferenceEdit() {
    }

    override fun onLanguageButtonPress(show: Boolean) {
        val inputManager = controller.inputMethodController

        if (show) {
            // show equal to true moves the language manager forward and false moves it back, the
            // same calls the Language_Right and Language_Left buttons make.
            inputManager.languageManager.advance()
        } else {
            inputManager.languageManager.retreat()
        }
    }

    /**
     * Scrolls only when the panel is not fitted to width, the index really changes and no scroll
     * is pending. For example, a selection moving from 2 to 4 on a scrolling panel animates to 4,
     * while a repeat of index 4 only redraws. Either way the index is stored, the alpha is
     * restored to 1 and a redraw is posted; with no panel nothing happens.
     */
    override fun onSelectedSuggestionChanged(index: Int) {
        val panel = controller.suggestionsManager.panel

        if (panel != null) {
            if (!panel.fitToWidth && panel.selectedIndex != index) {
                if (!panel.pendingScroll) {
                    panel.animateScroll(index, 0)
                }
            }
            panel.selectedIndex = index
            panel.updateAlpha(1F)
            panel.postInvalidate()
        }
    }

    /**
     * The panel is updated only when it exists, but the prediction strategy and the event bus are
     * told on every call, including the clear type.
     */
    override fun onReceiveSuggestions(suggestions: Array<out String>, index: Int, type: Int) {
        val suggestionsManager = controller.suggestionsManager
        val panel = suggestionsManager.panel

        if (type == SuggestionsManager.CLEAR_SUGGESTIONS_TYPE) {
            if (panel != null) {
                panel.suggestions = emptyArray()
                panel.showDictionaryIcon = false
                panel.fitToWidth = false
                panel.jumpToIndex(0)
            }
        } else {
            if (panel != null) {
                // Punctuation rows fit the panel width and never show the dictionary icon, so an
                // unknown word in a punctuation row still gets no icon.
                val isPunctuation = type == SuggestionsManager.PUNCTUATION_TYPE
                val isUnknown = suggestionsManager.isUnknownWord(suggestions)

                panel.suggestions = suggestions
                panel.fitToWidth = isPunctuation
                panel.showDictionaryIcon = isUnknown && !isPunctuation
                panel.jumpToIndex(index)

            }
        }

        // The strategy gets a copied list from toList, while the event below gets the array
        // wrapped by asList.
        controller.extensionManager.predictionStrategy?.onSuggestionsChanged(
                suggestions = suggestions.toList(),
                type = type,
                selectedIndex = index)

        controller.eventBus.predictions.publish(
                PredictionEvent.Suggestions(suggestions = suggestions.asList(),
                        selectedIndex = index,
                        type = type))
    }

    override fun onDictionaryModified(type: Int, word: String?) {
        if (word != null) {
            // The engine's integer type is looked up in KeyboardListener.dictionaryEventTypes.
            // Only auto-learn, add and remove are handled, and a null word skips them all.
            when (KeyboardListener.dictionaryEventTypes[type]) {
                FLEnums.FLDictionaryChangeEvent.FLDictionaryChangeEvent_WORD_AUTOLEARNED -> {
                    val manager = controller.inputMethodController
                    manager.eventBus.dictionary.publish(DictionaryEvent.AutoLearnedWord(word))
                }
                FLEnums.FLDictionaryChangeEvent.FLDictionaryChangeEvent_ADD -> {
                    val manager = controller.inputMethodController
                    val suggestionsManager = manager.suggestionsManager
                    // After a user-word add the panel status is shown with true; after a remove,
                    // with false.
                    suggestionsManager.panel?.showStatus(true)
                    manager.eventBus.dictionary.publish(DictionaryEvent.AddUserWord(word))
                }
                FLEnums.FLDictionaryChangeEvent.FLDictionaryChangeEvent_REMOVE -> {
                    val manager = controller.inputMethodController
                    val suggestionsManager = manager.suggestionsManager
                    suggestionsManager.panel?.showStatus(false)
                    manager.eventBus.dictionary.publish(DictionaryEvent.RemoveUserWord(word))
                }
                else -> Unit
            }
        }
    }

    /**
     * Each branch yields whatever its called method returns. The raw codes 27 and 997 are matched
     * next to the named types, and code 27 is the only branch that reports true by itself.
     */
    override fun onButtonPressed(buttonType: Int, buttonId: Int): Boolean {
        val manager = controller.inputMethodController
        // Only a result of exactly true counts as handled
        return when (buttonType) {
            FLButtonType.FLButtonType_Enter -> {
                manager.handleFleksyButton()
            }
            FLButtonType.FLButtonType_Magic -> {
                manager.handleMagicAction(manager.keyboardManager.getLabelAt(buttonId), true, null)
            }
            FLButtonType.FLButtonType_Mic_On -> {
                manager.startSpeech()
            }
            27 -> {
                manager.keyboardManager.showEmojiPanel()
                true
            }
            // Code 997 and the space button share this branch, which publishes a spacebar action
            // and yields whatever publish returns.
            997, FLButtonType.FLButtonType_Space -> {
                manager.eventBus.activity.publish(ActivityEvent.KeyboardAction(ActivityEvent.KeyboardAction.ActionType.SPACEBAR))
            }
            FLButtonType.FLButtonType_Backspace -> {
                manager.handleBackspace()
            }
            FLButtonType.FLButtonType_Emoji -> {
                manager.keyboardManager.showEmojiPanel()
            }
            FLButtonType.FLButtonType_Language_Left -> {
                manager.languageManager.retreat()
            }
            FLButtonType.FLButtonType_Language_Right -> {
                manager.languageManager.advance()
            }
            else -> false
        } == true
    }

    /**
     * Queues a reset that closes the batch opened by onBeginBatchEdit.
     */
    override fun onEndBatchEdit() {
        controller.enqueueAction(ComposerResetAction)
    }

    override fun onUpdateKeyboardUI() {
        val manager = controller.inputMethodController.keyboardManager
        val panel = manager.keyboardPanel

        if (panel != null) {
            // The key layout is fetched again on each UI update, and the panel is then given the
            // new keys.
            val keys = manager.getKeyLayout()

            panel.setKeys(keys)
            // Reset the state left over from the previous keys
            panel.hoverKey = null
            panel.holdPanel = null
            panel.swipeTrail.clear() // Clear trail
            // The spacebar logo is optional and is put back to the shared empty state.
            panel.spacebarLogo?.setState(KeyboardPanel.emptyState)
            panel.clearAnimations()
            panel.invalidate()
        }

        // The layout is published even when no keyboard panel exists.
        manager.publishLayout()
    }

    override fun onMessageReceived(uid: Int, message: String?) {
        controller.onMessageReceived(uid, message)
    }

    /**
     * Two-dimensional suggestions are ignored, as are the emoji suggestions below.
     */
    override fun onReceiveSuggestions2D(suggestions: Array<out Array<String>>?) {
    }

    /**
     * Does nothing when both types are equal. Matching keys are filtered into a separate list
     * before being changed, so changing buttonType cannot affect the filter. For example, with
     * types A and B, every key of type A becomes type B, and the panel is invalidated once.
     */
    override fun onChangeButtonType(fromType: Int, toType: Int) {
        if (fromType != toType) {
            val keyboardPanel = controller.inputMethodController.keyboardManager.keyboardPanel

            if (keyboardPanel != null) {
                val keys = keyboardPanel.keys.filter { it.buttonType == fromType }

                keys.forEach {
                    it.buttonType = toType
                }

                keyboardPanel.invalidate()
            }
        }
    }

    /**
     * The data collection stream callbacks store nothing: this one returns a fixed id of 0,
     * onDidBegin returns a fixed string, and the add-bytes and end calls are no-ops.
     */
    override fun onWillBeginDataCollectionStream(): Long {
        return 0
    }

    override fun onBeginPreferenceEdit() {
    }

    override fun onDidBeginDataCollectionStream(id: Long): String {
        return ""
    }

    /**
     * Noise estimates are dropped.
     */
    override fun onReportNoiseEstimation(textField: String?, mean: Double, variance: Double) {
    }

    override fun onCommitText(text: String?) {
        // Committed text is queued as a ComposerTextAction; null text is dropped.
        if (text != null) controller.enqueueAction(ComposerTextAction(text))
    }

    override fun onReceiveEmojiSuggestions(suggestions: Array<out String>?) {
    }

    /**
     * A new FLEditorState is built on each request; when the surrounding text is null, the state
     * keeps its default field values.
     */
    override fun onRequestEditorState(): FLEditorState {
        val state = FLEditorState()
        val surrounding = controller.getSurroundingText()

        if (surrounding != null) {
            // Destructuring takes the text, selection start and selection end in that order.
            val (text, start, end) = surrounding

            state.text = text
            state.selectionStart = start
            state.selectionEnd = end
        }
        return state
    }

    /**
     * Publishes only when the privacy setting allows analytics and at least one count is above
     * zero. For example, all zeros publish nothing, a 1 in c2 publishes, and negative counts alone
     * never publish.
     */
    override fun onReportCorrectionCounts(word: String?, c0: Int, c1: Int, c2: Int, c3: Int, c4: Int, c5: Int, c6: Int) {
        if (controller.serviceController.currentConfiguration().privacy.reportAnalytics) {
            if (c0 > 0 || c1 > 0 || c2 > 0 || c3 > 0 || c4 > 0 || c5 > 0 || c6 > 0)
                controller.eventBus.engine.publish(EngineEvent.ReportAnalytics(word, c0, c1, c2, c3, c4, c5, c6))
        }
    }

    override fun onDataCaptureEventOccurred(captureEventType: Int, payload: DataCaptureEventPayload) {
        // Each code from 0 to 6 wraps the matching payload field in its capture model and
        // publishes it; any other code is ignored.
        when (captureEventType) {
            0 -> {
                controller.eventBus.eventBasedDataCapture.publish(EventBasedDataCaptureEvent.KeyStrokeCaptureEvent(KeyStroke(payload.keyStrokeEventData)))
            }
            1 -> {
                controller.eventBus.eventBasedDataCapture.publish(EventBasedDataCaptureEvent.DeleteCaptureEvent(Delete(payload.deleteEventData)))
            }
            2 -> {
                controller.eventBus.eventBasedDataCapture.publish(EventBasedDataCaptureEvent.KeyPlaneCaptureEvent(KeyPlane(payload.keyPlaneEventData)))
            }
            3 -> {
                controller.eventBus.eventBasedDataCapture.publish(EventBasedDataCaptureEvent.WordCaptureEvent(Word(payload.wordEventData)))
            }
            4 -> {
                controller.eventBus.eventBasedDataCapture.publish(EventBasedDataCaptureEvent.SwipeCaptureEvent(Swipe(payload.swipeEventData)))
            }
            5 -> {
                controller.eventBus.eventBasedDataCapture.publish(EventBasedDataCaptureEvent.SessionUpdateCaptureEvent(SessionUpdate(payload.sessionUpdateEventData)))
            }
            6 -> {
                controller.eventBus.eventBasedDataCapture.publish(EventBasedDataCaptureEvent.StressUpdateCaptureEvent(StressUpdate(payload.stressUpdateEventData)))
            }
        }
    }

    override fun onAddBytesToDataCollectionStream(id: Long, byteArray: ByteArray?) {
    }

    override fun onEndDataCollectionStream(id: Long, cancelInsteadOfFinish: Boolean, byteArray: ByteArray?, debugPath: String?) {
    }

    override fun onReceiveCurrentWordPredictions(predictions: Array<out String>?, types: IntArray?) {
        if (types != null && predictions != null) {
            // Both arrays are needed. With 3 predictions and 2 types the ids become [t0, t1,
            // SUGGESTION id]; with 2 predictions and 4 types, only the first two types are copied,
            // because endIndex bounds the source range.
            val sizePreds = predictions.size

            // Every prediction defaults to the [SUGGESTION] type
            val id = suggestionType.engineId
            val predictionWordTypes = IntArray(sizePreds) { id }
            // Copying the engine's types over the defaults
            types.copyInto(predictionWordTypes, endIndex = minOf(sizePreds, types.size))
            // Pairing every word with its type
            val wordsWithType = predictions.zip(predictionWordTypes.toList())

            val predictionTypes = controller.serviceController.currentConfiguration().predictions.predictionTypes
            val showEnteredText = controller.serviceController.currentConfiguration().predictions.showEnteredText

            // When word predictions are turned off, the method returns before both the panel
            // update and the event, so neither sees these predictions.
            if (PredictionModelType.WORD !in predictionTypes) {
                return
            }
            val extensionManager = controller.extensionManager
            // Word predictions, without the types hidden by the settings
            val wordPredictions = wordsWithType.map { (text, type) ->
                PredictionModel.Word(content = text, type = PredictionWordType.findById(type))
            }.filter {
                // Entered-text types are kept only when showEnteredText is set, and UNKNOWN is
                // always dropped.
                when (it.type) {
                    PredictionWordType.ENTERED_TEXT, PredictionWordType.ENTERED_TEXT_AUTO_CORRECTION -> showEnteredText
                    PredictionWordType.UNKNOWN -> false
                    else -> true
                }
            }
            // The filtered word models are posted to the main thread for the top bar, while the
            // event bus gets every word paired with its raw type id, unfiltered.
            RxUtils.rxDoInMain(PredictionsUpdateAction(predictionModelList = wordPredictions, extensionManager = extensionManager))
            controller.eventBus.predictions.publish(PredictionEvent.CurrentWordPredictions(predictions = wordsWithType))
        }
    }

    override fun onReceiveHighlightsSuggestions(text: String?, json: String?) {
        // Running only if there is a new JSON coming from the engine
        if (json != null) {
            val availablePredictionTypes = controller.serviceController.currentConfiguration().predictions.predictionTypes
            // The JSON is parsed with the controller's Gson into EngineEventsModel, and every
            // nested list or service below is read null-safely.
            val engineHighlights = controller.gson.fromJson(json, EngineEventsModel::class.java)
            val emojiEnabled = controller.serviceController.currentConfiguration().features.emojiPrediction
            val extensionManager = controller.extensionManager
            val predictions: MutableList<PredictionModel> = mutableListOf()

            // The list is built in a fixed order: next words, then emojis, then media, Skyscanner
            // and Yelp services.
            if (PredictionModelType.WORD in availablePredictionTypes) {
                engineHighlights.nextWordList?.nextWordList?.forEach {
                    predictions += PredictionModel.Word(content = it)
                }
            }

            // Emojis need both the EMOJI prediction type and the emoji prediction feature.
            if (PredictionModelType.EMOJI in availablePredictionTypes && emojiEnabled) {
                engineHighlights.emojisList?.emojis?.forEach {
                    predictions += PredictionModel.Emoji(content = it)
                }
            }

            if (PredictionModelType.MEDIA in availablePredictionTypes) {
                // Each service type adds at most one entry, and all of them take displayText and
                // triggerData from the same nextServiceInfo.
                engineHighlights.nextServiceInfo?.let { info ->
                    info.nextService?.media?.let { service ->
                        predictions += PredictionModel.Service(
                                type = PredictionModelType.MEDIA,
                                displayText = info.displayText,
                                data = info.triggerData,
                                term = service.term)
                    }
                }
            }

            if (PredictionModelType.SKYSCANNER in availablePredictionTypes) {
                engineHighlights.nextServiceInfo?.let { info ->
                    info.nextService?.skyscanner?.let { service ->
                        predictions += PredictionModel.Service(
                                type = PredictionModelType.SKYSCANNER,
                                displayText = info.displayText,
                                data = info.triggerData,
                                term = service.term)
                    }
                }
            }

            if (PredictionModelType.YELP in availablePredictionTypes) {
                engineHighlights.nextServiceInfo?.let { info ->
                    info.nextService?.yelp?.let { service ->
                        predictions += PredictionModel.Service(
                                type = PredictionModelType.YELP,
                                displayText = info.displayText,
                                data = info.triggerData,
                                term = service.term)
                    }
                }
            }

            // The update is posted even when no prediction type matched and the list is empty.
            RxUtils.rxDoInMain(PredictionsUpdateAction(predictionModelList = predictions, extensionManager = extensionManager))
        }
        // Published on every call, including when the JSON is null, with the raw text and JSON.
        controller.eventBus.predictions.publish(PredictionEvent.HighlightSuggestions(enumType = text, jsonString = json))
    }

    override fun onChangeSelection(start: Int, end: Int) {
        // Selection changes are always queued, with no check on start and end.
        controller.enqueueAction(ComposerSelectionAction(start, end))
    }

    override fun onChangeKeyboardLayout(layout: Int) {
        controller.inputMethodController.keyboardManager.switchKeyboard(layout)
    }

    override fun onSetConvertingText(text: String?, cursorPosition: Int) {
        // Converting text is queued as an ErrorHighlightAction; null text is dropped.
        if (text != null) controller.enqueueAction(ErrorHighlightAction(text, cursorPosition))
    }

    override fun onSetComposingRegion(start: Int, end: Int) {
        val monitor = controller.monitorManager

        // The range is recorded only while the monitor is composing and the range is not empty.
        // For example, (3, 7) is stored as a pair but (5, 5) is not; the region action below is
        // queued either way.
        if (monitor.composing && start < end) {
            monitor.composingRange = start to end
        }
        controller.enqueueAction(ComposerRegionAction(start, end))
    }

    companion object {
        /**
         * This type's engine id is the default for predictions that arrive without a matching
         * type.
         */
        val suggestionType = PredictionWordType.SUGGESTION
    }
}
