package co.quavinia.fleksy.core.testframework

import android.graphics.Rect
import app.keyboard2.KeyboardController
import co.quavinia.fleksy.core.keyboard.HoldPanelData
import co.quavinia.fleksy.core.prediction.model.PredictionModel
import com.sylato.fleksy.api.FLEnums
import keys.hover.getFirstLabel
import keys.hover.isMagicKey

object TestLayoutHelper {
    /**
     * Read afresh on every access, so it follows the keyboard's current layout; null while no
     * controller exists.
     */
    val currentAlternateKeys: Map<Int, HoldPanelData<String>>? get() = getController()?.run {
        val keyboardState = inputMethodController.keyboardManager
        val keyboard = keyboardState.keyboardPanel ?: return@run null

        val punctuationOverLabels = keyboardState.getPunctuationLabels()
        val punctuationWholeLabels = keyboardState.punctuationSymbols
        val maxPopColumns = keyboardState.maxPopColumns

        keyboard.keys
                .map { key ->
                    val labels = when {
                        // Magic keys use the punctuation over-labels; punctuation keys use the
                        // whole punctuation symbols when available, and all others keep their own
                        // labels.
                        key.isMagicKey() -> punctuationOverLabels
                        key.buttonType == FLEnums.FLButtonType.FLButtonType_Punctuation && punctuationWholeLabels != null -> punctuationWholeLabels
                        else -> key.labels
                    }

                    // Duplicate key ids keep the last entry in toMap.
                    key.id to keyboard.createHoldPanelData(key, labels, maxPopColumns, false)
                }
                .toMap()
    }

    /**
     * Read afresh as well, so it follows the prediction changes.
     */
    val currentPredictions: List<Pair<PredictionModel, Rect>>? get() = getController()?.run {
        extensionManager.predictionStrategy?.predictionLayout()
    }

    /**
     * Like the properties above, this reads the controller afresh on every call.
     */
    fun getCurrentLayout(): KeyboardLayout? = getController()?.run {
        val currentKeyboardID = apiManager.getActiveKeyboardId()
        val keys = apiManager.getKeyboardButtons(currentKeyboardID)
        // Falls back to an empty rect and, below, an empty name and id 0 when data is absent.
        val screenRect = keyboardBounds ?: Rect()
        val keyboardLayoutName = apiManager.wrapper.api?.currentKeyboardLayoutName ?: ""
        val keyboardID = keys.firstOrNull()?.keyboardID ?: 0

        KeyboardLayout(
                screenRect,
                keyboardLayoutName,
                keyboardID,
                keys.map { key ->
                    CoreTestFramework.Key(key.x, key.y, key.width, key.height, key.getFirstLabel(), key.labels.toList() - key.getFirstLabel(), key.buttonType, key.keyboardID, key.id)
                }
        )
    }

    private fun getController() = KeyboardController.instance

    data class KeyboardLayout(
            val keyboardScreenRect: Rect,
            val keyboardLayoutName: String?,
            val layoutId: Int,
            val keys: List<CoreTestFramework.Key>
    )
}
