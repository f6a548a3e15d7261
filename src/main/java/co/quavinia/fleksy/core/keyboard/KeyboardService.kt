/*
 * Runs an Android input method that passes the platform's input lifecycle on to a keyboard
 * controller taken from a dependency component. onCreate injects that controller, the event bus
 * and a user dictionary strategy, then starts the controller, loads user words and subscribes to
 * language and dictionary events. The start, finish and selection callbacks record the current
 * editor, reset sessions and restart the typing session with values read from inputState and the
 * configuration. Typing goes to a temporary input connection while one is set and otherwise to the
 * platform's current connection. A flag tracks the ringer-mode receiver so that registering and
 * unregistering happen once per input start and finish.
 */
package co.quavinia.fleksy.core.keyboard

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.inputmethodservice.InputMethodService
import android.media.AudioManager
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.ExtractedText
import android.view.inputmethod.ExtractedTextRequest
import android.view.inputmethod.InputConnection

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.view.inputmethod.EditorInfoCompat

import co.quavinia.fleksy.core.R
import co.quavinia.fleksy.core.bus.EventBus
import co.quavinia.fleksy.core.bus.events.ConfigurationEvent
import co.quavinia.fleksy.core.bus.events.ServiceEvent
import co.quavinia.fleksy.core.dictionary.DefaultUserDictionaryStrategy
import co.quavinia.fleksy.core.dictionary.UserDictionaryStrategy
import co.quavinia.fleksy.core.legacy.utils.ExternalApp

import com.sylato.fleksy.api.FLEnums

import app.keyboard2.InputFieldConfigurator
import app.keyboard2.KeyboardController

import dagger.internal.Preconditions

import app.di.AppComponent
import app.di.AppModule

import java.io.File

open class KeyboardService : InputMethodService(), KeyboardProvider {
    /**
     * Assigned in injectDependencies during onCreate, so reading it earlier, even through the
     * temporaryInputConnection setter, throws UninitializedPropertyAccessException.
     */
    internal lateinit var serviceController: KeyboardController
    lateinit var eventBus: EventBus

    internal lateinit var userDictionaryStrategy: UserDictionaryStrategy
    override lateinit var inputState: InputFieldConfigurator

    override var currentEditorInfo: EditorInfo? = null
    override var currentMimeTypes: List<String>? = null
    override var currentPackageName: String? = null
    /**
     * The setter acts only on a real change: it tells the controller the editor changed and
     * restarts the typing session, so setting the same connection twice does nothing, while
     * clearing a set one restarts the session.
     */
    override var temporaryInputConnection: InputConnection? = null
        set(value) {
            if (field != value) {
                field = value
                serviceController.onEditorChanged()
                restartTypingSession()
            }
        }
    /**
     * The temporary connection wins while set, which lets text go somewhere other than the focused
     * editor.
     */
    override val inputConnection: InputConnection?
        get() = temporaryInputConnection ?: currentInputConnection

    override val latestInputConnection: InputConnection?
        get() = currentInputConnection

    override val actualInputEditorInfo: EditorInfo
        get() = currentInputEditorInfo
    override val appIcon: Int?
        get() = null
    override val settingsAppId: String?
        get() = null

    override val configuration: KeyboardConfiguration get() = serviceController.configuration

    /**
     * Starts true, so selection updates are ignored until a view is shown.
     */
    var windowHidden = true
    /**
     * Lets onStartInput tell a second start without an onFinishInput in between and reset the old
     * session first.
     */
    var inputStarted = false
    /**
     * Guards the receiver, since unregisterReceiver throws IllegalArgumentException for a receiver
     * that was never registered.
     */
    private var ringerReceiverRegistered = false

    override val keyboardWindow: Window? get() = window.window
    override val windowManager: WindowManager?
        get() = ContextCompat.getSystemService(applicationContext, WindowManager::class.java)

    override fun createConfiguration(): KeyboardConfiguration {
        return KeyboardConfiguration()
    }

    override fun onComputeInsets(outInsets: Insets) {
        serviceController.inputMethodController.updateTouchableRegion(outInsets)
    }

    override fun onAppDrawableRequired(appId: Int): Int {
        return R.drawable.ic_extensions_dots
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        serviceController.run {
            // Any stored insets are applied again before the controller handles the new
            // configuration.
            inputMethodController.windowInsets?.let { inputMethodController.applyInsets(it) }
            applyConfigurationChange()
        }
    }

    override fun onConfigureWindow(win: Window?, isFullscreen: Boolean, isCandidatesOnly: Boolean) {
        serviceController.inputMethodController.inputView?.setFullScreenMode(isFullscreen)
        // Stretches the window to fill its parent in both directions, whatever the fullscreen
        // state.
        win?.setLayout(MATCH_PARENT, MATCH_PARENT)
    }

    override fun onCreate() {
        super.onCreate()
        // Must run first, since every later step uses the fields it assigns.
        injectDependencies()
        inputState = InputFieldConfigurator()
        serviceController.start(this, false)
        setUserWords()
        eventBus.configuration.subscribe {
            when (it) {
                is ConfigurationEvent.CurrentLanguageChanged -> {
                    // The locale is switched before setUserWords runs, so the reload happens under
                    // the new language; all other configuration events are ignored here.
                    userDictionaryStrategy.locale = it.locale
                    setUserWords()
                }
                else -> Unit
            }
        }
        enableAcceleration()
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        eventBus.dictionary.subscribe { userDictionaryStrategy.onDictionaryEvent(it) }
    }

    override fun onDestroy() {
        serviceController.run {
            feedbackManager.destroy()
            onDestroy()
        }
        super.onDestroy()
    }

    override fun onCreateInputView(): View {
        return serviceController.createInputView(applicationContext)
    }

    override fun onStartInput(attribute: EditorInfo?, restarting: Boolean) {
        super.onStartInput(attribute, restarting)

        // A start without a finish in between still leaves a live session, which is reset here.
        if (inputStarted) {
            serviceController.resetSession()
        }

        inputStarted = true

        onEditorInfoChanged(attribute)

        // The receiver is registered and the ringer mode read only on a fresh start, not on a
        // restart.
        if (!restarting) {
            registerRingerListener()
            updateRingerMode()
        }

        // reset some input settings
        inputState.apply {
            // These defaults are restored on every start; onStartInputView later applies the
            // editor's own settings over them.
            numericInput = false
            suggestionsEnabled = true
            correctionEnabled = true
        }

        if (restarting) {
            restartTypingSession()
        }

        serviceController.setInputActive(true)
    }

    override fun onUpdateExtractedText(token: Int, text: ExtractedText?) {
        serviceController.monitorManager.run {
            // A null snapshot leaves the monitor as it is; otherwise the old state is dropped
            // before the new text is loaded.
            text?.apply {
                reset()
                update(text)
            }
        }
        super.onUpdateExtractedText(token, text)
    }

    override fun onFinishInput() {
        inputStarted = false
        serviceController.resetSession()
        unregisterRingerListener()
        super.onFinishInput()
    }

    override fun onStartInputView(info: EditorInfo?, restarting: Boolean) {
        super.onStartInputView(info, restarting)

        windowHidden = false

        onEditorInfoChanged(info)

        // Must precede restartTypingSession, which reads inputState.fieldAction for the new field.
        info?.let(inputState::applyEditorInfo)

        // Passes input type 0 when no editor info was given.
        serviceController.onShow(restarting, info?.inputType ?: 0)

        restartTypingSession()
    }

    override fun onFinishInputView(finishingInput: Boolean) {
        super.onFinishInputView(finishingInput)
        serviceController.hideKeyboard()
    }

    override fun onUpdateSelection(
        oldSelStart: Int,
        oldSelEnd: Int,
        newSelStart: Int,
        newSelEnd: Int,
        candidatesStart: Int,
        candidatesEnd: Int
    ) {
        // Drops selection changes while the keyboard is hidden.
        if (!windowHidden) {
            serviceController.cursorSelectionChanged(newSelStart, newSelEnd)
        }
    }

    override fun onViewClicked(focusChanged: Boolean) {
        // Only a click that moved focus clears temporary input; clicks within the same field are
        // ignored.
        if (focusChanged) {
            serviceController.clearTemporaryInput()
        }
    }

    override fun onWindowHidden() {
        super.onWindowHidden()
        windowHidden = true
    }

    override fun onWindowShown() {
        super.onWindowShown()
        windowHidden = false
    }

    override fun playKey(sound: Boolean) {
        // The sound argument is ignored; the feedback manager uses its own level and flags.
        serviceController.feedbackManager.onKeyPress()
    }

    fun reloadConfiguration() {
        serviceController.applyConfigurationChange()
    }

    override fun requestHide(flags: Int) {
        requestHideSelf(flags)
    }

    override fun sendKeyboardKeyChar(c: Char) {
        sendKeyChar(c)
    }

    override fun sendKeyboardDownUpKeyEvents(keyEventCode: Int) {
        sendDownUpKeyEvents(keyEventCode)
    }

    /**
     * The enums are passed by ordinal, so their declaration order must match what
     * startTypingSession expects.
     */
    override fun restartTypingSession() {
        serviceController.startTypingSession(
            inputState.fieldAction.ordinal,
            configuration.style.keyboardSize,
            keyboardLayoutFor(configuration.typing.isMinimal).ordinal,
            FLEnums.FLKeyboardAlpha.FLKeyboardAlpha_FULL.ordinal
        )
    }

    override fun clearTemporaryInputConnection() {
        temporaryInputConnection = null
        serviceController.inputMethodController.inputView?.requestFocus()
    }

    override fun clearInputConnection() {
        // Returns early when there is no connection or no extracted text.
        val ic = inputConnection ?: return
        val etr = ic.getExtractedText(ExtractedTextRequest(), 0) ?: return
        // The full text length bounds both sides of the cursor. For example, with 10 characters
        // and the cursor at 4, before gives 4 and after gives 6, so deleteSurroundingText(4, 6)
        // removes all of it.
        val len = etr.text.length
        val textBefore = ic.getTextBeforeCursor(len, 0)?.length ?: 0
        val textAfter = ic.getTextAfterCursor(len, 0)?.length ?: 0
        ic.deleteSurroundingText(textBefore, textAfter)
    }

    override fun canUseMicrophoneInCurrentApp(): Boolean {
        // The microphone is refused only for apps in the companion list; a null package name is
        // still passed to fromPackageName.
        return !APPS_NOT_ALLOWING_SPEECH_RECOGNITION.contains(getCurrentExternalApp())
    }

    override fun onAppsButtonClicked() {
    }

    override fun onHotKeysConfigurationClicked() {
    }

    override val isInFullscreenMode: Boolean get() = isFullscreenMode

    fun getCapitalizationMode(): FLEnums.FLCapitalizationMode = inputState.capitalizationMode

    fun setUserWords(words: List<String>) {
        serviceController.addUserWords(words)
    }

    fun setInputValidator(inputValidator: InputValidator?) {
        serviceController.inputValidatorManager.validator = inputValidator
    }

    @Throws(InterruptedException::class)
    fun updateFlaggedWords(locale: String, file: File, reloadEngine: Boolean) {
        serviceController.run {
            // When the engine API is null the file is not applied, yet the engine reload below still
            // runs.
            apiManager.wrapper.api?.updateFlaggedWordsFile(locale, file.absolutePath)
            // The reload blocks the calling thread for at least 200 ms: it destroys the engine,
            // then applies the licensed configuration again with the current dimensions.
            // Thread.sleep is why InterruptedException is declared.
            if (reloadEngine) {
                Thread.sleep(100)
                apiManager.destroy()
                Thread.sleep(100)
                apiManager.tryApplyConfiguration(licensedConfiguration(), inputMethodController.dimensions)
            }
        }
    }

    open fun onStartPrediction(text: String) {
    }

    private fun injectDependencies() {
        val context = applicationContext
        // Throws NullPointerException if there is no application context, before any component is
        // built.
        Preconditions.checkNotNull(context)
        // Each onCreate builds a new component, so the controller and bus belong to this service
        // instance.
        val component = AppComponent(AppModule(), context)
        serviceController = component.kotlinKeyboardController()
        eventBus = component.eventBus()
        userDictionaryStrategy = DefaultUserDictionaryStrategy(
            context,
            serviceSettings = component.serviceSettings()
        )
    }

    private fun enableAcceleration() {
        window?.window?.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
    }

    private fun getCurrentExternalApp(): ExternalApp = ExternalApp.fromPackageName(currentPackageName)

    /**
     * Copies AudioManager's ringer mode into the feedback level and then updates the flags;
     * nothing happens if the audio service is not an AudioManager.
     */
    private fun updateRingerMode() = (getSystemService(Context.AUDIO_SERVICE) as? AudioManager)?.run {
        serviceController.feedbackManager.feedbackLevel = ringerMode
        serviceController.feedbackManager.updateFlags()
    }

    /**
     * Minimal typing picks the layout without a spacebar; its ordinal is what restartTypingSession
     * sends.
     */
    private fun keyboardLayoutFor(isMini: Boolean): FLEnums.FLKeyboardLayout = if (isMini) {
        FLEnums.FLKeyboardLayout.FLKeyboardLayout_NO_SPACEBAR
    } else {
        FLEnums.FLKeyboardLayout.FLKeyboardLayout_SPACEBAR
    }

    private fun onEditorInfoChanged(info: EditorInfo?) {
        currentEditorInfo = info
        // A null editor clears the MIME types, the package name and the editor info together.
        currentMimeTypes = info?.let { EditorInfoCompat.getContentMimeTypes(info).toList() }
        currentPackageName = info?.packageName
        // Publishes only for a non-null package name, so a missing editor does not notify
        // subscribers.
        currentPackageName?.let { eventBus.service.publish(ServiceEvent.PackageNameChanged(it)) }
    }

    private fun registerRingerListener() {
        if (!ringerReceiverRegistered) {
            // The flag is set before registering, so repeated starts register only once.
            ringerReceiverRegistered = true
            registerReceiver(ringerReceiver, IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION))
        }
    }

    private fun unregisterRingerListener() {
        if (ringerReceiverRegistered) {
            ringerReceiverRegistered = false
            unregisterReceiver(ringerReceiver)
        }
    }

    /**
     * Reads the ringer mode again on each RINGER_MODE_CHANGED broadcast while registered.
     */
    private val ringerReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            updateRingerMode()
        }
    }

    private fun setUserWords() {
        // Passes only the word strings of the strategy's entries to the controller.
        setUserWords(userDictionaryStrategy.userWords.map { it.word })
    }

    companion object {
        private val APPS_NOT_ALLOWING_SPEECH_RECOGNITION = listOf(ExternalApp.GOOGLE_SEARCH)
    }
}
