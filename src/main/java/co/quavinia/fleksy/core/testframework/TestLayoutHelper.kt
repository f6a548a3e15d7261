package co.quavinia.fleksy.core.testframework

import android.graphics.Rect
import app.keyboard2.KeyboardController
import co.quavinia.fleksy.core.keyboard.HoldPanelData
import co.quavinia.fleksy.core.prediction.model.PredictionModel
import keys.hover.getFirstLabel
import keys.hover.isButtonTypeThirteen

object TestLayoutHelper {
    /**
     * Evaluated once when the object is first used, so it reflects the keyboard at that moment and
     * stays null if no controller exists then.
     */
    val currentAlternateKeys: Map<Int, HoldPanelData<String>>? = getController()?.run {
        val keyboardState = inputHost.keyboardState
        val keyboard = keyboardState.keyboardPanel ?: return@run null

        val punctuationOverLabels = keyboardState.getPunctuationLabels()
        val punctuationWholeLabels = keyboardState.punctuationSymbols
        val maxPopColumns = keyboardState.maxPopColumns

        keyboard.keys
                .map { key ->
                    val labels = when {
                        // Type-thirteen keys use the punctuation over-labels; type-14 keys use the
                        // whole punctuation symbols when available, and all others keep their own
                        // labels.
                        key.isButtonTypeThirteen -> punctuationOverLabels
                        key.buttonType == 14 && punctuationWholeLabels != null -> punctuationWholeLabels
                        else -> key.labels
                    }

                    // Duplicate key ids keep the last entry in toMap.
                    key.id to keyboard.createHoldPanelData(key, labels, maxPopColumns, false)
                }
                .toMap()
    }

    /**
     * Captured once at initialisation as well, so it does not follow later prediction changes.
     */
    val currentPredictions: List<Pair<PredictionModel, Rect>>? = getController()?.run {
        predictionHost.strategy?.predictionLayout()
    }

    /**
     * Unlike the properties above, this reads the controller afresh on every call.
     */
    fun getCurrentLayout(): KeyboardLayout? = getController()?.run {
        val currentKeyboardID = engineService.getActiveKeyboardId()
        val keys = engineService.getKeyboardButtons(currentKeyboardID)
        // Falls back to an empty rect and, below, an empty name and id 0 when data is absent.
        val screenRect = keyboardScreenRect() ?: Rect()
        val keyboardLayoutName = engineService.wrapper.getFleksyApi()?.getCurrentKeyboardLayoutName() ?: ""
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

    private fun getController() = KeyboardController.getCurrentController()

    data class KeyboardLayout(
            val keyboardScreenRect: Rect,
            val keyboardLayoutName: String?,
            val layoutId: Int,
            val keys: List<CoreTestFramework.Key>
    )
}
