package app.module.factory

import android.content.Context
import android.view.inputmethod.InputMethodManager
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration
import co.quavinia.fleksy.core.keyboard.KeyboardService

/**
 * The SystemIME speech mode: voice input comes from the device's own voice input method. Text it
 * hands back while listening waits in pendingText and is delivered through the sink of the
 * current keyboard session into the field. Attached only in the real input method service.
 */
class SpeechImeManager {

    /** A voice input method is enabled on the device. */
    var micEnabled = false

    /**
     * This is copied from the configuration on every attach; it stays null until the first attach.
     */
    var locale: String? = null

    var pendingText: String? = null

    var listening = false

    var recognizerHolder: RecognizerHolder? = null
        private set

    fun attach(service: KeyboardService, configuration: KeyboardConfiguration) {
        locale = configuration.currentLocale
        val inputMethods = service.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // This is true only when some enabled input method has a subtype whose mode is VOICE_MODE.
        // A missing InputMethodManager or input method list gives false.
        micEnabled = inputMethods?.enabledInputMethodList?.any { info ->
            (0 until info.subtypeCount).any { info.getSubtypeAt(it).mode == VOICE_MODE }
        } ?: false
        // Every attach replaces the holder, and the new holder starts with a new sink bound to
        // this service.
        recognizerHolder = RecognizerHolder(service)
    }

    /**
     * Keeps the sink of the current keyboard session; a new one is made each time the keyboard
     * is shown.
     */
    inner class RecognizerHolder(private val service: KeyboardService) {
        /**
         * This starts as a new open sink.
         */
        var sink: Sink? = createSink()

        fun createSink() = Sink(service)
    }

    inner class Sink(private val service: KeyboardService) {
        private var open = true

        /**
         * After close(), results are dropped. pendingText is cleared only by an open sink.
         */
        fun onResult(text: String) {
            if (open) {
                // newCursorPosition 1 puts the cursor just after the committed text. With no input
                // connection, the text is dropped, but pendingText is still cleared.
                service.inputConnection?.commitText(text, 1)
                pendingText = null
            }
        }

        /**
         * Closing is one-way; nothing here reopens a sink.
         */
        fun close() {
            open = false
        }
    }

    private companion object {
        /**
         * This is compared with InputMethodSubtype.getMode() for every subtype of every enabled
         * input method.
         */
        const val VOICE_MODE = "voice"
    }
}
