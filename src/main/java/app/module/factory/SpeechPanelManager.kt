/*
 * Connects a speech panel to Android's SpeechRecognizer. As the panel's listener, each callback
 * first updates the panel and then forwards to listener. The inner RecognitionQueue holds at most
 * one recognizer and feeds its callbacks back into onSpeechStarted, onSpeechStopped and onResult,
 * so recognizer events and panel events take the same path.
 */
package app.module.factory

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import app.keyboard2.TextComposer
import app.settings.ThemeManager
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration
import co.quavinia.fleksy.core.speech.SpeechMode
import co.quavinia.fleksy.core.speech.SpeechPanel

/**
 * The Recognizer speech mode: the speech panel over the keys, with Android's speech recognizer
 * for the keyboard's language. The best result is committed to the field. Panel events are passed
 * on to listener (the key panel's controller).
 */
class SpeechPanelManager(
    private val context: Context,
    private val themeManager: ThemeManager,
    private val textComposer: TextComposer
) : SpeechPanel.SpeechPanelListener {

    var listener: SpeechPanel.SpeechPanelListener? = null

    var speechPanel: SpeechPanel? = null

    /** The Recognizer mode is configured and the device has a recognizer. */
    var recognizerEnabled = false
        private set

    /** The recognition under way; clearQueue cancels it. */
    val speechQueue = RecognitionQueue()

    /**
     * Sent as EXTRA_LANGUAGE with each recognition; it stays at the default until
     * applyConfiguration runs.
     */
    private var locale = KeyboardConfiguration.DEFAULT_LOCALE

    fun applyConfiguration(configuration: KeyboardConfiguration) {
        locale = configuration.currentLocale
        // Both conditions must hold; when the configured mode is not Recognizer, the availability
        // check is skipped.
        recognizerEnabled = configuration.features.speechMode == SpeechMode.Recognizer &&
                SpeechRecognizer.isRecognitionAvailable(context)
        // Re-themes the panel only if one is already set; a panel assigned later is not themed
        // here.
        speechPanel?.applyTheme(themeManager.activeTheme)
    }

    override fun onSpeakClicked() {
        speechQueue.start()
        listener?.onSpeakClicked()
    }

    override fun onCloseClicked() {
        speechQueue.clearQueue()
        speechPanel?.hide()
        listener?.onCloseClicked()
    }

    override fun onSpeechStarted() {
        speechPanel?.setListening()
        listener?.onSpeechStarted()
    }

    override fun onSpeechStopped() {
        speechPanel?.setIdle()
        listener?.onSpeechStopped()
    }

    override fun onResult(result: String) {
        textComposer.commitText(result)
        listener?.onResult(result)
    }

    inner class RecognitionQueue : RecognitionListener {
        private var recognizer: SpeechRecognizer? = null

        fun start() {
            // Tears down any previous recognizer first, so tapping speak twice leaves one
            // recognizer listening, not two.
            clearQueue()
            recognizer = SpeechRecognizer.createSpeechRecognizer(context).also {
                it.setRecognitionListener(this)
                it.startListening(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                    .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                    .putExtra(RecognizerIntent.EXTRA_LANGUAGE, locale))
            }
        }

        fun clearQueue() {
            recognizer?.run {
                cancel()
                destroy()
            }
            recognizer = null
        }

        override fun onReadyForSpeech(params: Bundle?) = onSpeechStarted()

        override fun onEndOfSpeech() = onSpeechStopped()

        override fun onError(error: Int) {
            // On error the recognizer is released and the panel returns to idle; nothing is
            // committed.
            clearQueue()
            onSpeechStopped()
        }

        override fun onResults(results: Bundle?) {
            // Only the first, top-ranked candidate is committed; a null bundle or an empty list
            // commits nothing. For example, results ["hello there", "hello their"] commit "hello
            // there" through textComposer.
            clearQueue()
            results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull()?.let { onResult(it) }
        }

        override fun onRmsChanged(rmsdB: Float) {
            // The sound level goes straight to the panel when one exists; listener is not told.
            speechPanel?.setLevel(rmsdB)
        }

        override fun onBeginningOfSpeech() = Unit
        override fun onBufferReceived(buffer: ByteArray?) = Unit
        override fun onPartialResults(partialResults: Bundle?) = Unit
        override fun onEvent(eventType: Int, params: Bundle?) = Unit
    }
}
