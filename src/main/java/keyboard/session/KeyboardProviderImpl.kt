/*
 * Implements KeyboardProvider for the in-app SDK, connecting the integration's service controller
 * to the host app's InputConnection. Construction fetches the integration, starts the controller
 * with this provider, pushes user words, and subscribes to language and dictionary events.
 * startSession records the editor info and connection and starts typing sessions, while
 * requestHide ends the session. Key input always goes through inputConnection, which prefers the
 * temporary connection over the latest one. Changing the temporary connection notifies the
 * controller and restarts the typing session.
 */
package keyboard.session

import android.os.SystemClock
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.ExtractedTextRequest
import android.view.inputmethod.InputConnection

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.inputmethod.EditorInfoCompat

import co.quavinia.fleksy.core.R
import co.quavinia.fleksy.core.bus.events.ConfigurationEvent
import co.quavinia.fleksy.core.bus.events.ServiceEvent
import co.quavinia.fleksy.core.keyboard.KeyboardProvider
import co.quavinia.fleksy.core.keyboard.inapp.InAppKeyboardIntegration
import co.quavinia.fleksy.core.keyboard.inapp.InAppKeyboardSDK
import co.quavinia.fleksy.core.legacy.utils.ExternalApp

import com.sylato.fleksy.api.FLEnums

import app.keyboard2.InputFieldConfigurator

import java.util.Collections

class KeyboardProviderImpl: KeyboardProvider {

    /**
     * Set by startSession and cleared by requestHide. If startSession finds it already true, it
     * resets the controller session.
     */
    var sessionActive = false

    val integration: InAppKeyboardIntegration

    companion object {

        /**
         * canUseMicrophoneInCurrentApp denies the microphone to the one app listed here.
         */
        val micExemptApps = Collections.singletonList(ExternalApp.GOOGLE_SEARCH)
    }

    override var temporaryInputConnection: InputConnection? = null
        set(connection) {
            // The check is by equality, so setting the current value again causes no editor change
            // or restart.
            if (field != connection) {
                field = connection
                getServiceController().onEditorChanged()
                restartTypingSession()
            }
        }
    override var latestInputConnection: InputConnection? = null
    override var currentEditorInfo: EditorInfo? = null
    override var currentMimeTypes: List<String>? = null

    override var inputState = InputFieldConfigurator()
    /**
     * Cleared only by startSession. KeyboardActionListener forwards selection changes only after
     * that.
     */
    var initializing = true

    override var keyboardWindow: Window? = null

    /**
     * Mime types become null when editorInfo is null. A package name event is published on every
     * call whenever packageName is non-null.
     */
    private fun updateEditorInfo(editorInfo: EditorInfo?) {
        currentEditorInfo = editorInfo
        currentMimeTypes = editorInfo?.let {
            EditorInfoCompat.getContentMimeTypes(editorInfo).toList()
        }
        integration.packageName?.let {
            integration.eventBus.service.publish(ServiceEvent.PackageNameChanged(it))
        }
    }

    init {

        // The `!!` throws if the SDK has no integration yet, so the SDK must be set up before
        // construction.
        integration = InAppKeyboardSDK.getIntegration()!!

        getServiceController().start(this, true)

        pushUserWords()

        // The returned Disposables are not stored, so this class never disposes these
        // subscriptions.
        getEventBus()
            .configuration
            .subscribe {
                // The locale is updated first, so pushUserWords then sends the words for the new
                // language.
                if (it is ConfigurationEvent.CurrentLanguageChanged) {
                    integration.userDictionaryStrategy.locale = it.locale
                    pushUserWords()
                }
            }

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        getEventBus()
            .dictionary
            .subscribe {
                integration.userDictionaryStrategy.onDictionaryEvent(it)
            }


    }

    private fun getEventBus() = integration.eventBus

    private fun getServiceController() = integration.serviceController

    override fun sendKeyboardDownUpKeyEvents(keyEventCode: Int) {
        // Without any connection, the key is dropped silently.
        val inputConnection = this.inputConnection ?: return

        val eventTime = SystemClock.uptimeMillis()
        inputConnection.sendKeyEvent(
            KeyEvent(
                eventTime,
                eventTime,
                KeyEvent.ACTION_DOWN,
                keyEventCode,
                0,
                0,
                KeyCharacterMap.VIRTUAL_KEYBOARD,
                0,
                KeyEvent.FLAG_SOFT_KEYBOARD or KeyEvent.FLAG_KEEP_TOUCH_MODE
            )
        )
        // The up event keeps the down event's downTime and takes a fresh event time, so the two
        // form one press.
        inputConnection.sendKeyEvent(
            KeyEvent(
                eventTime,
                SystemClock.uptimeMillis(),
                KeyEvent.ACTION_UP,
                keyEventCode,
                0,
                0,
                KeyCharacterMap.VIRTUAL_KEYBOARD,
                0,
                KeyEvent.FLAG_SOFT_KEYBOARD or KeyEvent.FLAG_KEEP_TOUCH_MODE
            )
        )
    }

    override fun sendKeyboardKeyChar(keyCode: Char) {
        // Enter either runs the field's editor action (see below) or falls back to a KEYCODE_ENTER
        // key press.
        if (keyCode == '\n') {
            val edInfo = currentEditorInfo

            // perform the editor action if the field has one, otherwise send an enter key event
            var editorHandled = false
            if (edInfo != null) {
                // IME_MASK_ACTION picks the action bits of imeOptions. Enter runs the field's action
                // unless IME_FLAG_NO_ENTER_ACTION is set or the action is IME_ACTION_NONE. When an
                // action applies, Enter is consumed even if no connection exists.
                if ((edInfo.imeOptions and EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0
                    && (edInfo.imeOptions and EditorInfo.IME_MASK_ACTION) != EditorInfo.IME_ACTION_NONE
                ) {
                    inputConnection?.performEditorAction(edInfo.imeOptions and EditorInfo.IME_MASK_ACTION)
                    editorHandled = true
                }
            }
            if (editorHandled) {
                return
            }

            this.sendKeyboardDownUpKeyEvents(KeyEvent.KEYCODE_ENTER)
        }
        else if (keyCode in '0'..'9') {
            // KEYCODE_0 through KEYCODE_9 are consecutive, so '7' gives KEYCODE_0 + 7, which is
            // KEYCODE_7.
            this.sendKeyboardDownUpKeyEvents(KeyEvent.KEYCODE_0 + (keyCode - '0'))
        }
        else {
            val inputConnection = this.inputConnection ?: return

            // Any other character is committed as text. The value 1 puts the cursor right after
            // it.
            inputConnection.commitText(keyCode.toString(), 1)
        }
    }

    /**
     * Extracted text gives the full text length, which bounds both cursor reads. Example: "hello"
     * with the cursor after "he" deletes 2 characters before and 3 after. With no connection or no
     * extracted text, nothing happens.
     */
    override fun clearInputConnection() {
        inputConnection?.let {
            it.getExtractedText(ExtractedTextRequest(), 0)?.let { extractedText ->
                it.deleteSurroundingText(
                    (it.getTextBeforeCursor(extractedText.text.length, 0) ?: "").length,
                    (it.getTextAfterCursor(extractedText.text.length, 0) ?: "").length
                )
            }
        }
    }

    /**
     * Never null; it falls back to an empty EditorInfo before any session.
     */
    override val actualInputEditorInfo: EditorInfo
        get() {
            return currentEditorInfo ?: EditorInfo()
        }

    /**
     * The controller receives ordinals: the field action, a layout without spacebar when typing is
     * minimal and with one otherwise, and full alpha.
     */
    override fun restartTypingSession() {
        getServiceController().startTypingSession(
            inputState.fieldAction.ordinal,
            configuration.style.keyboardSize,
            if (configuration.typing.isMinimal) {
                FLEnums.FLKeyboardLayout.FLKeyboardLayout_NO_SPACEBAR
            }
            else {
                FLEnums.FLKeyboardLayout.FLKeyboardLayout_SPACEBAR
            }.ordinal,
            FLEnums.FLKeyboardAlpha.FLKeyboardAlpha_FULL.ordinal
        )
    }

    override fun clearTemporaryInputConnection() {
        // Going through the setter, a change to null also notifies the controller and restarts
        // typing. Then the input view, if any, takes focus.
        temporaryInputConnection = null
        getServiceController().inputMethodController.inputView?.let {
            it.requestFocus()
        }
    }

    /**
     * flags is ignored here.
     */
    override fun requestHide(flags: Int) {
        sessionActive = false
        getServiceController().hideKeyboard()
        getServiceController().resetSession()
    }

    /**
     * Feedback always goes to the feedback manager, whatever playSound says.
     */
    override fun playKey(playSound: Boolean) {
        getServiceController().feedbackManager.onKeyPress()
    }

    /**
     * The same drawable is returned for every background.
     */
    override fun onAppDrawableRequired(background: Int) = R.drawable.ic_extensions_dots

    override fun onHotKeysConfigurationClicked() {

    }

    override fun onAppsButtonClicked() {

    }

    override val appIcon
        get() = InAppKeyboardSDK.getIntegration()!!.appIcon

    /**
     * Editor info is applied and typing restarted twice. The second pass follows the controller
     * reset and the input-state overrides below.
     */
    fun startSession(editorInfo: EditorInfo, inputConnection: InputConnection) {
        latestInputConnection = inputConnection

        // Cleared before anything else, which allows KeyboardActionListener to start forwarding
        // selection.
        initializing = false
        updateEditorInfo(editorInfo)

        inputState.applyEditorInfo(editorInfo)

        getServiceController().onShow(true, editorInfo.inputType)

        restartTypingSession()

        if (this.sessionActive) {
            getServiceController().resetSession()
        }

        sessionActive = true

        updateEditorInfo(editorInfo)
        // These assignments come after applyEditorInfo, so they are the values in effect when the
        // call ends.
        inputState.numericInput = false
        inputState.suggestionsEnabled = true
        inputState.correctionEnabled = true

        restartTypingSession()

        getServiceController().setInputActive(true)
    }

    /**
     * Only the word strings of the current user words reach the controller.
     */
    private fun pushUserWords() {
        getServiceController()
            .addUserWords(
                integration
                    .userDictionaryStrategy
                    .userWords
                    .map {
                        it.word
                    }
            )
    }

    override val currentPackageName
        get() = integration.packageName

    override val isInFullscreenMode: Boolean
        get() {
            return false
        }

    /**
     * The package name is mapped through ExternalApp and checked against micExemptApps.
     */
    override fun canUseMicrophoneInCurrentApp() = !micExemptApps.contains(ExternalApp.fromPackageName(integration.packageName))

    override val configuration
        get() = getServiceController().currentConfiguration()

    override val inputConnection: InputConnection?
        get() = temporaryInputConnection ?: latestInputConnection

    override val windowManager
        get() = integration.windowManager

    override val settingsAppId
        get() = integration.settingsAppId

    override fun createConfiguration() = integration.configuration
}
