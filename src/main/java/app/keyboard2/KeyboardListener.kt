/*
 * Links the text engine to the editor and to local storage. It rebuilds the field's text with
 * whole-field cursor indices, routes engine messages by their ordinal to the event bus or to key
 * events, and persists values in a private preferences file. Actions of type (TextComposer) ->
 * Unit, such as the Composer*Action types, enter through enqueueAction and run on the main thread
 * inside configureComposer, which sets composer flags before each one runs. Collaborators come
 * from Providers and are resolved only on first use.
 */
package app.keyboard2

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.inputmethod.ExtractedTextRequest
import co.quavinia.fleksy.core.bus.EventBus
import co.quavinia.fleksy.core.bus.events.EngineEvent
import co.quavinia.fleksy.core.common.extensions.context.getDeviceContext
import co.quavinia.fleksy.core.keyboard.KeyboardHelper
import app.module.factory.SpeechQueue
import app.provider.SuggestionsManager
import app.keyboard.TopBarController
import com.google.gson.Gson
import com.sylato.fleksy.api.FLEnums.FLDictionaryChangeEvent
import com.sylato.fleksy.api.FLEnums.FLMessageType
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

/**
 * The injector creates a single instance, so every caller shares the same lazy collaborators and
 * the same preference file.
 */
@Singleton
class KeyboardListener @Inject constructor(private val context: Context,
                                              val eventBus: EventBus,
                                              val ttsManager: SpeechQueue,
                                              private val serviceControllerProvider: Provider<KeyboardController>,
                                              private val inputMethodControllerProvider: Provider<InputMethodController>,
                                              val suggestionsManager: SuggestionsManager,
                                              val gson: Gson,
                                              private val composer: TextComposer,
                                              val monitorManager: ComposingRegionState,
                                              private val extensionManagerProvider: Provider<TopBarController>) {

    /**
     * Opened through the device context on first access, and shared by all the put and remove
     * methods below.
     */
    val preferences: SharedPreferences by lazy {
        context.getDeviceContext().getSharedPreferences("engineDataPersistence", Context.MODE_PRIVATE)
    }
    /**
     * Each Provider is asked once, on first use, so these controllers need not exist yet when this
     * singleton is built.
     */
    val serviceController by lazy { serviceControllerProvider.get() }
    val inputMethodController by lazy { inputMethodControllerProvider.get() }
    val extensionManager by lazy { extensionManagerProvider.get() }


    /**
     * Returns the field text with the selection start and end as indices into that whole text, or
     * null when there is no input connection.
     */
    fun getSurroundingText(): Triple<String, Int, Int>? {
        val inputConnection = serviceController.provider.inputConnection ?: return null
        val request = ExtractedTextRequest()
        val response = inputConnection.getExtractedText(request, 0)
        if (response == null || response.text == null) {
            // Fallback when the editor gives no extracted text: up to 100000 characters are read
            // on each side, and a missing side counts as empty. Example: before "ab", after "cd"
            // and selection "X" give "abXcd" with start 2 and end 3, and with no selection both
            // indices are 2.
            val beforeCursor = inputConnection.getTextBeforeCursor(100000, 0)?.toString() ?: ""
            val afterCursor = inputConnection.getTextAfterCursor(100000, 0)?.toString() ?: ""
            val selection = inputConnection.getSelectedText(0)
            val buffer = StringBuilder()
            buffer.append(beforeCursor)
            val start = beforeCursor.length
            var end = beforeCursor.length
            buffer.append(afterCursor)
            if (selection != null && selection.length > 0) {
                // The selection lies between the text before and after the cursor, so it starts
                // where the text before it ends.
                buffer.insert(start, selection)
                end = start + selection.length
            }
            return Triple(buffer.toString(), start, end)
        }
        // Extracted text can begin partway into the field, and its selection indices are relative
        // to that start. Example: offset 3, text "def" and selectionStart 1 give "***def" and a
        // returned start of 4.
        val offset = response.startOffset
        if (offset > 0) {
            // Pad the part before the extracted range so indices refer to the whole field
            val prefix = CharArray(offset) { '*' }
            response.text = String(prefix) + response.text
        }
        return Triple(response.text.toString(), response.selectionStart + offset, response.selectionEnd + offset)
    }

    fun onMessageReceived(type: Int, message: String?) {
        // The int is looked up as an FLMessageType ordinal, and an unknown ordinal maps to null
        // and reaches the logging branch.
        when (messageTypes[type]) {
            FLMessageType.FLMessageType_EVENT -> {
                message?.let { eventBus.engine.publish(EngineEvent.MessageReceived(it)) }
            }
            FLMessageType.FLMessageType_BACKSPACE -> {
                // Reading the property forces the lazy controller to be created before the delete
                // key down and up events are sent.
                inputMethodController
                KeyboardHelper.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL)
            }
            FLMessageType.FLMessageType_SPACEBAR_STATE_PUNCTUATION -> {
                inputMethodController
            }
            FLMessageType.FLMessageType_SPACEBAR_STATE_CLEAR -> {
                inputMethodController
            }
            else -> {
                Log.w("KeyboardListener", "onMessageReceived - ${messageTypes[type]} [$type]: $message")
            }
        }
    }


    /**
     * Both flags are set to true before every block runs, so each action sees them set whatever an
     * earlier action changed.
     */
    fun configureComposer(configure: TextComposer.() -> Unit) {
        composer.isInComposer = true
        composer.isCapsAllowed = true
        composer.configure()
    }

    /**
     * Runnables posted here run on the main thread in the order they were posted, which keeps
     * queued actions in arrival order.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Engine text callbacks reach the composer in the order they arrive, on the main thread: at
     * once when called there, otherwise posted to it.
     */
    fun enqueueAction(action: (TextComposer) -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) configureComposer(action)
        else mainHandler.post { configureComposer(action) }
    }

    /**
     * Each call opens its own editor and uses apply, which updates the in-memory values at once,
     * writes to disk in the background and reports no failure.
     */
    fun removePreference(key: String) {
        preferences.edit().remove(key).apply()
    }

    fun putFloat(name: String, value: Float) {
        preferences.edit().putFloat(name, value).apply()
    }

    fun putInt(name: String, value: Int) {
        preferences.edit().putInt(name, value).apply()
    }

    fun putLong(name: String, value: Long) {
        preferences.edit().putLong(name, value).apply()
    }

    fun putString(name: String, value: String) {
        preferences.edit().putString(name, value).apply()
    }

    fun putBoolean(name: String, value: Boolean) {
        preferences.edit().putBoolean(name, value).apply()
    }

    companion object {
        /**
         * Built once from the declared order of each enum, these maps turn an int from the engine
         * back into its constant, so 0 gives the first declared constant.
         */
        val messageTypes = FLMessageType.values().map { it.ordinal to it }.toMap()
        val dictionaryEventTypes = FLDictionaryChangeEvent.values().map { it.ordinal to it }.toMap()
    }
}
