/*
 * Runs the keyboard's lifecycle around a provider: start() builds the configuration, licenses it
 * and wires the engine, language, speech, feedback and data-capture managers. createInputView()
 * then inflates the input view and hands its panels to those managers. onShow(), setInputActive()
 * and hideKeyboard() open and close engine and data sessions as the keyboard appears and
 * disappears. The configuration always comes from the provider or from updateConfiguration().
 * licensedConfiguration() derives a copy with unlicensed themes and data capture removed, and
 * setCurrentConfiguration() pushes that copy to every manager. Because provider and configuration
 * are lateinit, start() must run before nearly every other method.
 */
package app.keyboard2

import android.annotation.SuppressLint
import android.content.ClipDescription
import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.ExtractedText
import android.view.inputmethod.ExtractedTextRequest
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.viewpager2.widget.ViewPager2

import activations.ActivationsController
import activations.ActivationsHolder
import api.FleksyEngineService
import app.engine.Controller
import app.feedback.FeedbackController
import app.keyboard.TopBarController
import app.keyboard.LanguageChangeListener
import app.language.LanguageSwitcher
import app.language.MissingLanguageDownloader
import app.module.factory.SpeechImeManager
import app.module.factory.SpeechPanelManager
import app.module.factory.SpeechQueue
import app.selection.SelectAllEnterFunction
import app.selection.SelectAllExitFunction
import app.settings.ThemeManager
import app.sync.GenericDataManager
import app.text.EmojiGestureHandler
import app.view.getScreenLocation
import cache.DeleteOldFilesTask
import cache.ServiceEventIgnorer
import touch.KeyboardTouchHandler
import topbar.TopBarAdapter

import co.quavinia.fleksy.core.R
import co.quavinia.fleksy.core.bus.EventBus
import co.quavinia.fleksy.core.bus.events.ActivityEvent
import co.quavinia.fleksy.core.bus.events.ConfigurationEvent
import co.quavinia.fleksy.core.bus.events.MonitorEvent
import co.quavinia.fleksy.core.bus.events.ServiceEvent
import co.quavinia.fleksy.core.common.NetworkUtils
import co.quavinia.fleksy.core.common.RxUtils
import co.quavinia.fleksy.core.emoji.EmojiPanel
import co.quavinia.fleksy.core.keyboard.InputView
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration
import co.quavinia.fleksy.core.keyboard.KeyboardInsets
import co.quavinia.fleksy.core.keyboard.KeyboardPanel
import co.quavinia.fleksy.core.keyboard.KeyboardProvider
import co.quavinia.fleksy.core.keyboard.KeyboardService
import co.quavinia.fleksy.core.keyboard.KeyboardSize
import co.quavinia.fleksy.core.languages.KeyboardLanguage
import co.quavinia.fleksy.core.speech.SpeechMode
import co.quavinia.fleksy.core.speech.SpeechPanel
import co.quavinia.fleksy.core.themes.SystemThemes
import co.quavinia.fleksy.core.trackpad.TrackPadPanel
import co.quavinia.fleksy.core.ui.KeyboardFontManager
import co.quavinia.fleksy.services.activations.models.ActivationResponse
import co.quavinia.fleksy.services.amazon.DownloadListener
import co.quavinia.fleksy.services.languages.CoreLanguageConfiguration
import co.quavinia.fleksy.services.languages.CoreLanguageManager
import co.quavinia.fleksy.services.languages.LanguageResource

import com.sylato.fleksy.api.FLEnums
import io.reactivex.disposables.Disposable

import java.util.Locale

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Coordinates the engine, the input view, the InputConnection and the keyboard's helper managers.
 */
@Singleton
class KeyboardController @Inject constructor(
        val apiManager: FleksyEngineService,
        private val keyboardDecoration: SystemBarsController,
        val inputMethodController: InputMethodController,
        private val ttsManager: SpeechQueue,
        val themeManager: ThemeManager,
        val fontManager: KeyboardFontManager,
        val languageManager: LanguageSwitcher,
        val coreLanguageManager: CoreLanguageManager,
        val eventBus: EventBus,
        val extensionManager: TopBarController,
        private val genericDataManager: GenericDataManager,
        private val speechManager: SpeechPanelManager,
        private val speechImeManager: SpeechImeManager,
        val monitorManager: ComposingRegionState,
        val inputValidatorManager: InputDispatcher,
        private val activationsController: ActivationsController,
        private val capabilitiesManager: ActivationsHolder,
        private val accelerometerManager: Controller,
        val feedbackManager: FeedbackController
) {

    /**
     * Assigned only in start(); any method that reads it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var provider: KeyboardProvider
    /**
     * Holds the provider's unlicensed values and is replaced by refreshConfiguration() and
     * updateConfiguration(). Most consumers receive licensedConfiguration() instead, which is
     * derived from this field on each call.
     */
    lateinit var configuration: KeyboardConfiguration

    /**
     * Copied from the rendered flag of start(). When true, the speech IME is not attached and the
     * recognizer sink is not recreated on show. When true, hideKeyboard() also restores the system
     * bars.
     */
    private var embedded = false

    /** The top bar's language listener of the current input view, replaced with the view. */
    private var languageChangeSubscription: Disposable? = null

    /**
     * Epoch milliseconds of the last non-restarting onShow(). It stays 0 until the first show, and
     * hideKeyboard() computes the visible duration from it.
     */
    private var keyboardShownTime: Long = 0

    var fieldAction: FLEnums.FLFieldAction = FLEnums.FLFieldAction.FLFieldAction_NONE

    var inputClass = 0

    fun currentConfiguration() = configuration

    /**
     * Matches the locale string exactly against the user's languages. An unknown locale does
     * nothing, and the current one is ignored by switchLanguage().
     */
    fun setLanguageByLocale(locale: String) {
        configuration.language.userLanguages.find { it.locale == locale }?.let {
            switchLanguage(it)
        }
    }

    /**
     * After the temporary connection is dropped, the input state is rebuilt from whatever editor
     * info the provider reports now.
     */
    fun clearTemporaryInput() {
        provider.clearTemporaryInputConnection()
        refreshEditorInfo()
    }

    fun logBrokenLanguage(languageResource: LanguageResource) {
        Log.w("Quillboard", "Found broken languageResource: " + languageResource.locale + " -> " + languageResource.path)
    }

    /**
     * A stored pack the engine cannot load is reported and its locale downloaded again.
     */
    fun requestDownload(languageResource: LanguageResource) {
        logBrokenLanguage(languageResource)
        downloadLanguage(languageResource.locale, DownloadListener())
    }

    /**
     * Clearing instance here means code reading KeyboardController.instance gets null after
     * destruction.
     */
    fun onDestroy() {
        apiManager.destroy()
        ttsManager.shutdown()
        instance = null
    }

    fun switchLanguage(language: KeyboardLanguage) {
        // Uses equality with the current language, so reselecting it causes no engine reload and
        // no session restart.
        if (language == configuration.language.current) return

        // If a generic data session is running, it is ended for the switch and restarted at the
        // end only when it was active here.
        val previousState = genericDataManager.sessionState
        val wasSessionEnabled = previousState.isActive
        if (wasSessionEnabled) {
            genericDataManager.endSessionIfActive()
        }

        val previousLanguage = configuration.language.current
        configuration.language.current = language
        // The engine first gets the licensed copy with the new language. On failure the previous
        // language is restored and applied again, and if that also fails the exception propagates
        // while the data session ended above stays ended.
        if (!apiManager.tryApplyConfiguration(licensedConfiguration(), inputMethodController.dimensions)) {
            // If we got an error applying the language, try to revert it
            configuration.language.current = previousLanguage
            if (!apiManager.tryApplyConfiguration(licensedConfiguration(), inputMethodController.dimensions)) {
                throw IllegalStateException("Failed switching to language $previousLanguage")
            }
        }

        // This runs only after the engine accepted a language; the editor info is reapplied and
        // the typing session restarted under it.
        refreshEditorInfo()
        provider.restartTypingSession()

        // Microphone availability depends on the speech manager of the current mode, so it is
        // recomputed for the new language state.
        apiManager.setMicEnabled(isSpeechAvailable())

        languageManager.currentLanguage = configuration.language.current.locale
        // Adds the current locale to availableLocales so that the collection passed to
        // applyLanguage below contains it.
        languageManager.availableLocales = languageManager.availableLocales + languageManager.currentLanguage

        inputMethodController.keyboardManager.applyLanguage(configuration, languageManager.availableLocales)

        // Two buses are notified with the same locale: the configuration bus, which the top bar's
        // LanguageChangeListener subscribes to, and the activity bus.
        eventBus.configuration.publish(ConfigurationEvent.CurrentLanguageChanged(configuration.currentLocale))
        eventBus.activity.publish(ActivityEvent.LanguageChanged(configuration.currentLocale))

        speechManager.applyConfiguration(configuration)
        // Restarts the text-to-speech queue when its locale differs from the new one.
        updateTextToSpeech()

        if (wasSessionEnabled) {
            genericDataManager.startSessionIfEnabled()
        }
    }

    /**
     * A missing engine API counts as no caps.
     */
    fun languageUsesCaps() = (apiManager.wrapper.api?.doesLangUseCaps() == true)

    /**
     * Both modes require the current app to allow the microphone; the matching manager's enabled
     * flag then decides.
     */
    fun isSpeechAvailable(): Boolean = when (configuration.features.speechMode) {
        SpeechMode.SystemIME -> provider.canUseMicrophoneInCurrentApp() && speechImeManager.micEnabled
        SpeechMode.Recognizer -> provider.canUseMicrophoneInCurrentApp() && speechManager.recognizerEnabled
    }

    /**
     * Ends the engine session, the composing monitor and the data session without touching any
     * views, unlike hideKeyboard().
     */
    fun resetSession() {
        apiManager.endSession()
        monitorManager.cancelRefresh()
        monitorManager.reset()
        apiManager.closeKeyboard()
        activationsController.recordUsage()

        genericDataManager.endSessionIfActive()
    }

    /**
     * Publishes the shown time, the hide time and their difference. For example, shown at 1000 and
     * hidden at 4000 gives a duration of 3000 ms.
     */
    fun hideKeyboard() {

        val now = System.currentTimeMillis()
        val lastShown = keyboardShownTime
        eventBus.activity.publish(ActivityEvent.KeyboardHidden(lastShown, now, now - lastShown))

        apiManager.endSession()
        apiManager.closeKeyboard()
        inputMethodController.resetKeyboard()
        // Every overlay panel is closed and the keyboard manager's flags are reset, so the next
        // show starts from the plain keyboard.
        with(inputMethodController.keyboardManager) {
            with(emojiManager) {

                // Close emoji panel
                panel?.hide()
                // This listener is the keyboard manager, which createInputView() assigns.
                listener?.onSpecialTap(null)

            }

            with(trackPadManager) {

                // Drops pending repeat messages with what = 0, so no trackpad repeat fires after
                // hiding.
                repeatHandler.removeMessages(0)
                trackPadPanel?.fadeOut()
                trackPadPanel?.visibility = View.GONE

            }

            with(speechManager) {
                speechQueue.clearQueue()
                // Close speech panel
                speechPanel?.hide()
            }
            // Views that were hidden while the emoji panel or trackpad was open are made visible
            // again.
            setViewsVisibility(emojiHideViews, View.VISIBLE)
            setViewsVisibility(trackPadHideViews, View.VISIBLE)

            trackPadActive = false
            popupActive = false
            // Clears any key action still pending, so it cannot fire in the next session.
            pendingAction = KeyState.EmptyKeyState

            refreshCapitalization()
            publishLayout()
        }

        if (embedded) {
            keyboardDecoration.restoreSystemBars()
        }

        activationsController.recordUsage()

        // Stops the accelerometer that onShow() started.
        accelerometerManager.stop()

        genericDataManager.endSessionIfActive()
    }

    fun onEditorChanged() {
        // When there is no connection or the editor returns nothing, an empty string is published.
        // The monitor is then restarted on the current connection.
        eventBus.monitor.publish(MonitorEvent.EditorChanged(
                extractedText?.text ?: ""))
        monitorManager.start(provider.inputConnection, configuration)
    }

    /**
     * Each read queries the editor again with a default request and flags 0. It is null without a
     * connection or when the editor returns null.
     */
    val extractedText: ExtractedText?
        get() = provider.inputConnection?.getExtractedText(
                ExtractedTextRequest(),
                0
        )

    /**
     * Gives screen coordinates of the keyboard panel. For example, a panel at (0, 1200) with size
     * 1080×600 gives Rect(0, 1200, 1080, 1800). It is null when there is no input view or no
     * panel.
     */
    val keyboardBounds: Rect?
        get() = inputMethodController.inputView?.findViewById<KeyboardPanel>(R.id.keyboardPanel)?.let {
            val point = it.getScreenLocation()
            Rect(point.x, point.y, point.x + it.width, point.y + it.height)
        }

    fun applyConfigurationChange() {
        val old = configuration
        // The previous configuration is kept so the applied change can be compared with it.
        refreshConfiguration()
        applyConfigurationChange(old)
    }

    /**
     * Adopts a configuration edited by the host (the helpers) and applies it as a provider change
     * is applied.
     */
    fun updateConfiguration(configuration: KeyboardConfiguration) {
        val old = this.configuration
        this.configuration = configuration
        applyConfigurationChange(old)
    }

    private fun applyConfigurationChange(old: KeyboardConfiguration) {
        // requiresReload is asked about the new unlicensed configuration before it is applied.
        // Only a reload during an active data session ends and restarts that session.
        val reload = apiManager.requiresReload(configuration)
        val genericEventsChange = genericDataManager.sessionState.isActive
        if (reload && genericEventsChange) {
            genericDataManager.endSessionIfActive()
        }
        apiManager.applyConfiguration(licensedConfiguration(), inputMethodController.dimensions)
        // The activations manager receives the license key and secret of the new configuration, as
        // in start().
        activationsController.activationsManager.onConfigurationChanged(configuration.license.licenseKey, configuration.license.licenseSecret, "4.3.8")
        if (reload && genericEventsChange) {
            genericDataManager.startSessionIfEnabled()
        }
        // Pushes the licensed copy to all managers before the editor info comparison below.
        setCurrentConfiguration()
        // changed any settings that require editor info update?
        if (configuration.typing.autoCorrect != old.typing.autoCorrect ||
                configuration.typing.autoCapsBox != old.typing.autoCapsBox ||
                configuration.typing.smartPunctuation != old.typing.smartPunctuation) {
            refreshEditorInfo()
        }
    }

    fun refreshSuggestions() {
        coreLanguageManager.refresh()
    }

    /**
     * Null without a connection; otherwise it returns the editor's result.
     */
    fun setSelection(start: Int, end: Int) = provider.inputConnection?.setSelection(start, end)

    fun selectAllText() {
        provider.inputConnection?.let { connection ->
            connection.getExtractedText(ExtractedTextRequest(), 0)?.let { text ->
                connection.setSelection(0, text.startOffset + text.text.length)
            }
        }
    }

    fun licensedConfiguration(): KeyboardConfiguration {

        val controller = capabilitiesManager
        // A missing activation status gives an empty set, so every licensed feature below is
        // treated as locked.
        val capabilities = controller.activationsController.activationsManager.activationStatus?.capabilities ?: emptySet()

        // Without THEMES, both theme keys become null and the forced themes are replaced by the
        // locked light and dark system themes.
        val themeEnabled = capabilities.contains(ActivationResponse.Capability.THEMES)
        val healthEnabled = capabilities.contains(ActivationResponse.Capability.HEALTH)
        val stressMonitorEnabled = capabilities.contains(ActivationResponse.Capability.STRESS)

        // apply theme changes
        val style = configuration.style.copy(
                themeKey = if (themeEnabled) { configuration.style.themeKey } else null,
                darkThemeKey = if (themeEnabled) { configuration.style.darkThemeKey } else null,
                forceTheme = if (themeEnabled) { configuration.style.forceTheme } else SystemThemes.lockedLightTheme(capabilitiesManager.context),
                forceDarkTheme = if (themeEnabled) { configuration.style.forceDarkTheme } else  SystemThemes.lockedDarkTheme(capabilitiesManager.context)
        )

        // disable health features that are not unlocked
        val dataCaptureMode: KeyboardConfiguration.DataCaptureMode = when {
            // With HEALTH, session-based capture is copied unchanged, and event-based capture
            // keeps its settings except stressUpdate, which requires STRESS. Without HEALTH,
            // capture is always Disabled. For example, capabilities {HEALTH} turn an event-based
            // stressUpdate = true into false.
            healthEnabled -> when(configuration.dataCapture) {
                is KeyboardConfiguration.DataCaptureMode.SessionBased -> {
                    val mode = configuration.dataCapture as KeyboardConfiguration.DataCaptureMode.SessionBased
                    mode.copy()
                }
                is KeyboardConfiguration.DataCaptureMode.EventBased -> {
                    val mode = configuration.dataCapture as KeyboardConfiguration.DataCaptureMode.EventBased
                    mode.copy(configuration = mode.configuration.copy(
                            stressUpdate = if (stressMonitorEnabled) {
                                mode.configuration.stressUpdate
                            } else {
                                false
                            }
                    ))
                }
                is KeyboardConfiguration.DataCaptureMode.Disabled -> KeyboardConfiguration.DataCaptureMode.Disabled
            }
            else -> KeyboardConfiguration.DataCaptureMode.Disabled
        }

        // The `configuration` property itself keeps the values the provider supplied.
        return configuration.copy(
                style = style,
                dataCapture = dataCaptureMode
        )
    }

    /**
     * The managers, the engine's data capture and the accelerometer receive the licensed copy.
     */
    fun setCurrentConfiguration() {
        // The licensed copy is computed once and given to every manager. start() also passes this
        // method as the activations manager's callback.
        val change = licensedConfiguration()
        apiManager.wrapper.applyDataCapture(change)
        // The accelerometer is enabled only for session-based capture with dataAccelerometer set.
        // Event-based or disabled capture leaves it off.
        accelerometerManager.accelerometerEnabled = (change.dataCapture as? KeyboardConfiguration.DataCaptureMode.SessionBased)?.configuration?.dataAccelerometer == true

         // apply changes

        themeManager.applyConfiguration(change, false)
        languageManager.updateConfiguration(change)
        inputMethodController.applyConfiguration(change)
        genericDataManager.configure(change)
        speechImeManager.locale = change.language.current.locale
        inputValidatorManager.publishEvents = change.monitor.input
        feedbackManager.applyConfiguration(change)
        monitorManager.start(provider.inputConnection, change)
        // Reads the unlicensed configuration, which holds the same text-to-speech values because
        // licensing changes only style and data capture.
        updateTextToSpeech()
    }

    /**
     * Empties and hides the frame container; without an input view nothing happens.
     * clearFullView() does the same for the full-size container.
     */
    fun clearFrameView() {
        inputMethodController.inputView?.findViewById<FrameLayout>(R.id.frameView)?.let {
            it.removeAllViews()
            it.visibility = View.GONE
        }
    }
    fun clearFullView() {
        inputMethodController.inputView?.findViewById<FrameLayout>(R.id.fullView)?.let {
            it.removeAllViews()
            it.visibility = View.GONE
        }
    }

    fun refreshEditorInfo() {
        // Without editor info nothing is applied. Otherwise the panel is invalidated so it redraws
        // with the updated input state.
        provider.currentEditorInfo?.let {
            provider.inputState.applyEditorInfo(it)
            inputMethodController.keyboardManager.keyboardPanel?.invalidate()
        }
    }

    /**
     * Rich content goes only to an editor that accepts the MIME type, unless ignoreMimeType is
     * set. If that path is skipped or rejected, the link is committed as plain text when allowed
     * and present. For example, a GIF offered to a text-only field with a link gets the link text.
     */
    fun commitContent(contentUri: Uri, linkUri: Uri?, contentType: String, label: String?, allowTextFallback: Boolean, ignoreMimeType: Boolean): Boolean {
        var result = false
        val connection = if (ignoreMimeType || hasMimeType(contentType)) {
            provider.latestInputConnection
        } else {
            null
        }
        if (connection != null) {
            // Without a label a fixed default is used. The description lists only the given
            // content type.
            val content = InputContentInfoCompat(contentUri, ClipDescription(label
                    ?: "Quillboard Input", arrayOf(contentType)), linkUri)
            // commitFlags grants the editor temporary read access to the content URI.
            result = InputConnectionCompat.commitContent(connection, provider.actualInputEditorInfo, content, commitFlags, null)
        }
        if (!result && allowTextFallback && linkUri != null) {
            val textContent = linkUri.toString()
            provider.latestInputConnection?.let { connection ->
                connection.finishComposingText()
                // Composing text is finished first so the link does not merge into the composing
                // region. A cursor position of 1 puts the cursor after the text.
                result = connection.commitText(textContent, 1)
            }
        }

        return result
    }

    fun addUserWords(words: List<String>) {
        val language = configuration.currentLocale
        // The words are added under the current locale only.
        apiManager.addUserWords(words, language)
    }

    fun hasMimeType(mimeType: String): Boolean {
        val mimeTypes = provider.currentMimeTypes
        if (mimeTypes != null && mimeTypes.isNotEmpty()) {
            return mimeTypes.any { ClipDescription.compareMimeTypes(mimeType, it) }
        }
        return false
    }

    fun updateTextToSpeech() {
        val enabled = configuration.features.textToSpeech
        // The engine's voice feedback flag follows the setting even when the engine API is missing
        // and the call is skipped.
        apiManager.wrapper.api?.setVoiceFeedback(enabled)
        val currentLocale = configuration.currentLocale
        with(ttsManager) {

            // The locales are compared without case, both as language tags. When the queue has no
            // locale yet, the right side is null, so this counts as a change.
            val localeChanged = currentLocale.lowercase(Locale.US) != locale?.toLanguageTag()?.lowercase(Locale.US)
            // Get previous and new values
            val shouldShutdown = tts != null && (!enabled || localeChanged)
            // Examples: enabled, with a running queue on "en-US" and a current locale of "en-us",
            // changes nothing. A current locale of "de-DE" shuts the queue down and starts it
            // again. When the feature is disabled, only shutdown happens.
            val shouldStartup = enabled && (tts == null || localeChanged)

            // The queue limit is applied on every call, whether or not the queue restarts.
            queueLimit = configuration.features.maxTextToSpeechQueuedUtterances

            // Update state
            if (shouldShutdown) shutdown()
            // The engine is started off the calling thread.
            if (shouldStartup) RxUtils.rxDoInBackground { startup(currentLocale) }
        }
    }

    /**
     * Replaces the full-size container's content. The view must have no parent, as
     * ViewGroup.addView throws otherwise.
     */
    fun showFullView(view: View) {
        inputMethodController.inputView?.findViewById<FrameLayout>(R.id.fullView)?.let {
            it.removeAllViews()
            it.addView(view)
            it.visibility = View.VISIBLE
        }
    }

    fun showFrameView(view: View) {
        inputMethodController.inputView?.findViewById<FrameLayout>(R.id.frameView)?.let { frameView ->
            val parent = view.parent as? ViewGroup
            // The view is added only when it is not the frame itself and not already its child.
            // Then the frame is cleared and the view detached from its old parent first.
            if (view != frameView && parent != frameView) {
                frameView.removeAllViews()
                // removeViewInLayout detaches the view without requesting a layout of the old
                // parent.
                parent?.removeViewInLayout(view)
                frameView.addView(view)
            }
            // The frame is made visible in every case, including when the view was already shown.
            frameView.visibility = View.VISIBLE
        }
    }

    fun runAndReset(operation: () -> Unit) {
        // Suggestion data is refreshed before the operation. Afterwards the top bar's predictions
        // are cleared and the editor info reapplied.
        refreshSuggestions()
        operation()
        with(extensionManager) {
            predictions = emptyList()
            predictionStrategy?.reset()
        }
        refreshEditorInfo()
    }

    fun refreshConfiguration() {
        // A new configuration is taken from the provider. Only session-based or event-based
        // capture gets screen dimensions from the window manager; other modes return right after
        // the assignment.
        configuration = provider.createConfiguration()
        when (val dataCaptureMode = configuration.dataCapture) {
            is KeyboardConfiguration.DataCaptureMode.SessionBased -> dataCaptureMode.configuration
            is KeyboardConfiguration.DataCaptureMode.EventBased -> dataCaptureMode.configuration
            else -> return
        }.apply {
            setScreenDimensions(provider.windowManager)
        }
    }

    /**
     * Creates the keyboard view and initializes all properties of the views in that view.
     */
    @SuppressLint("InflateParams")
    fun createInputView(context: Context): View {
        with(inputMethodController) {
            // Inflation uses no parent, which the lint suppression above covers.
            val inputView = View.inflate(context, R.layout.layout_input_view, null) as InputView
            this.inputView = inputView
            // Full-screen mode and the current insets are applied before the decoration controller
            // attaches to the view.
            inputView.setFullScreenMode(provider.isInFullscreenMode)
            this.inputView?.applyInsets(windowInsets, keyboardInsets)
            keyboardDecoration.attach(inputView, insetsListener, embedded)
            // Initialize this inputView
            val config = provider.configuration
            with(keyboardManager) {

                // Initialize keyboard animation views
                this.inputView = inputView
                // These four views are hidden while the trackpad is shown and the two below while
                // the emoji panel is shown. hideKeyboard() makes both lists visible again.
                trackPadHideViews = listOf(
                        inputView.findViewById(R.id.topBarPanel),
                        inputView.findViewById(R.id.suggestionsPanel),
                        inputView.findViewById(R.id.keyboardFrame),
                        inputView.findViewById(R.id.frameView)
                )
                topBarOverlayView = inputView.findViewById(R.id.topBarOverlay)
                overlayLayout = inputView.findViewById(R.id.keyboardOverlay)
                emojiHideViews = listOf(
                        inputView.findViewById(R.id.suggestionsPanel),
                        inputView.findViewById(R.id.keyboardFrame))

                autoCorrect = config.typing.autoCorrect

                // Keyboard gestures
                gestureHandler = KeyboardTouchHandler(inputView.context, keyboardManager)

                // Initialize keyboards
                with(inputView.findViewById<KeyboardPanel>(R.id.keyboardPanel)) {

                    autoCorrectEnabled = autoCorrect
                    setOnTouchListener(TouchListener())
                    // The panel height comes from the keyboard manager's computed height,
                    // truncated to an integer.
                    setKeyboardHeight(getKeyboardHeight().toInt())
                    setBoundsView(inputView.findViewById(R.id.imageContainer))

                    applyTheme(themeManager.activeTheme)

                    // Stored after setup, so refreshEditorInfo() invalidates this panel.
                    keyboardPanel = this

                }

                // The keyboard manager is configured from the provider's configuration.
                // setCurrentConfiguration() later applies the licensed one.
                applyConfiguration(config)
                refreshCapitalization()

                // Initialize trackpad
                with(trackPadManager) {

                    with(inputView.findViewById<TrackPadPanel>(R.id.trackPadPanel)) {
                        // The trackpad starts hidden, as it is after hideKeyboard().
                        visibility = View.GONE

                        onSelectAllEnter = SelectAllEnterFunction(trackPadManager)
                        onSelectAllExit = SelectAllExitFunction(trackPadManager)

                        applyTheme(themeManager.activeTheme)

                        trackPadPanel = this
                    }

                }

                // Initialize emoji
                emojiManager.apply {
                    // Pre-init EmojiCompat
                    emojiCompatHelper.initialize(context)

                    // The emoji manager reports to the keyboard manager, and the emoji panel
                    // reports to the emoji manager.
                    listener = this@with
                    panel = inputView.findViewById<EmojiPanel>(R.id.emojiPanel)
                    panel?.run {
                        val tintView = inputView.findViewById<View>(R.id.backgroundImageTint)
                        val useExtendEmoji = config.emoji.androidOnly
                        listener = this@apply
                        // The gesture handler works on the panel's emoji and navigation areas.
                        emojiGestureHandler = EmojiGestureHandler(this.context, emojiArea,
                                navigationArea, this)
                        this.tintView = tintView
                        visibility = View.GONE
                        useExtendedEmoji = useExtendEmoji
                    }
                    applyConfiguration(config)
                    applyTheme(themeManager.activeTheme)
                }

                // Initialize speech
                speechManager.apply {
                    // The keyboard manager listens to the speech manager, and the speech panel
                    // reports to the speech manager.
                    listener = this@with
                    with(inputView.findViewById<SpeechPanel>(R.id.speechPanel)) {
                        visibility = View.GONE
                        applyTheme(themeManager.activeTheme)
                        setListener(this@apply)
                        speechPanel = this
                    }
                    applyConfiguration(config)
                }

            }

            // Initialize apps
            with(keyboardAppManager) {
                this.inputView = inputView
                val configuration = provider.configuration
                applyConfiguration(configuration)
                applyTheme(themeManager.activeTheme)

                // Clean up stale data
                val purgeMillis = configuration.apps.shareContentExpiration
                // An expiration of 0 disables purging. Otherwise files in the share directory
                // older than now minus the expiration are deleted in the background. For example,
                // 86400000 keeps only the last day.
                if (purgeMillis != 0L) {
                    shareDirectory?.let { directory ->
                        val purgeTimestamp = System.currentTimeMillis() - purgeMillis
                        RxUtils.rxDoInBackground(DeleteOldFilesTask(this, directory, purgeTimestamp))
                    }
                }

                // Ignore service events
                eventBus.service.subscribe(ServiceEventIgnorer)
            }

            with(extensionManager) {
                val configuration = provider.configuration
                appIcon = provider.appIcon
                appDrawableProvider = AppDrawableRequestFunction(provider)
                // The apps bar counts as already initialized exactly when apps are not meant to
                // show on start.
                appsBarInitialized = !configuration.apps.showAppsOnStart

                // Apply settings
                extensions = configuration.extensions.extensions.toList()

                // extensions
                fullSizeLayout = inputView.findViewById(R.id.topBarOverPanel)
                topBarPanel = inputView.findViewById(R.id.topBarPanel)
                overlayLayout = inputView.findViewById(R.id.topBarOverlay)
                topBarPanel?.run {
                    val extensionList = configuration.extensions.extensions
                    val defaultIdx = configuration.extensions.defaultIndex

                    listener = this@with
                    extensionAdapter = TopBarAdapter(extensionList, this@with)
                    findViewById<ViewPager2>(R.id.topBarViewPager).run {
                        adapter = extensionAdapter
                        // Opens the default extension page without animation.
                        setCurrentItem(defaultIdx, false)

                        // Update page position
                        unregisterOnPageChangeCallback(pageChangeCallback)
                        // Unregistering first keeps the callback from being registered twice on
                        // the same pager.
                        registerOnPageChangeCallback(pageChangeCallback)
                    }
                    setExtensions(extensionList)
                }

                ((configuration.apps.topBarOverlay)?.let { overlayView ->
                    // Attach the overlay view to the topbar overlay container
                    (overlayView.parent as? ViewGroup)?.removeView(overlayView)
                    // The configured overlay is first detached from any earlier parent, such as a
                    // previous input view, and then moved into this view's container.
                    inputView.findViewById<FrameLayout>(R.id.topBarOverlay).addView(overlayView)
                })

                applyConfiguration(configuration)

                // Only the top bar of the latest input view receives language change events; the
                // previous subscription is disposed.
                languageChangeSubscription?.dispose()
                languageChangeSubscription = eventBus.configuration.subscribe(LanguageChangeListener(this@with))

                // Initialize top bar from current language
                onLanguageChanged(configuration.currentLocale)

            }

            with(extensionManager) {
                // URL opening in the top bar is routed through the provider.
                openUrl = CommitUrlAction(provider)
            }

            with(suggestionsManager) {
                val configuration = provider.configuration
                panel = inputView.findViewById(R.id.suggestionsPanel)
                applyConfiguration(configuration)
            }
            // The theme is applied to the whole input view after every panel is wired.
            applyTheme(themeManager.activeTheme)

            return inputView
        }
    }

    fun onWindowInsetsChanged(windowInsets: KeyboardInsets) {
        // Only session-based capture tracks the bottom inset. The stored offset is truncated to an
        // integer and compared with the new inset, for example 126.0 against 0. On a change it is
        // updated and the licensed capture configuration is sent to the engine again.
        when (val dataCaptureMode = configuration.dataCapture) {
            is KeyboardConfiguration.DataCaptureMode.SessionBased -> dataCaptureMode.configuration.run {
                // Update screen dimensions if navigation bar size changed
                if (screenHeightBottomOffsetPixels.toInt() != windowInsets.bottom) {
                    setBottomInset(windowInsets.bottom)
                    apiManager.wrapper.applyDataCapture(licensedConfiguration())
                }
            }
            else -> Unit
        }
        // Dimensions are updated for every capture mode.
        inputMethodController.updateDimensions(configuration)
    }

    /**
     * The microphone flag and composing monitor are refreshed on every call. Becoming active also
     * resets the keyboard.
     */
    fun setInputActive(active: Boolean) {
        apiManager.setMicEnabled(isSpeechAvailable())
        if (active) inputMethodController.resetKeyboard()
        monitorManager.start(provider.inputConnection, configuration)
        activationsController.recordUsage()

        // When input goes inactive during an enabled, running data session, that session is closed
        // and a fresh one begun.
        if (!active && genericDataManager.enabled && genericDataManager.sessionState.isActive) {
            genericDataManager.endSession()
            genericDataManager.startSession()
        }
    }

    fun onShow(restarting: Boolean, flags: Int) {
        // A restart keeps the original shown time, so hideKeyboard() measures from the first show.
        if (!restarting) {
            keyboardShownTime = System.currentTimeMillis()
            eventBus.activity.publish(ActivityEvent.KeyboardShown(keyboardShownTime))
        }

        inputMethodController.run {

            // Refresh visible keyboard
            updateDimensions(configuration)
            with(keyboardManager) {
                publishLayout()
            }
            refreshSuggestions()

            // Update apiManager to correct keyboard
            apiManager.setActiveKeyboard(FLEnums.FLKeyboardID.FLKeyboardID_QWERTY_UPPER.ordinal, false)
            if (!embedded) {
                // Only the standalone keyboard replaces the recognizer's sink: the old one is
                // closed before a new one is created.
                speechImeManager.recognizerHolder?.let {
                    it.sink?.close()
                    it.sink = it.createSink()
                }

            }

        }

        activationsController.recordUsage()
        // Pairs with stop() in hideKeyboard().
        accelerometerManager.start()

        apiManager.wrapper.api?.startOpenKeyboard("")

        // A data session starts only when the show flags are nonzero.
        if(flags != 0) {
            // start new gathering session
            genericDataManager.startSessionIfEnabled()
        }

    }

    fun startTypingSession(sessionId: Int, size: KeyboardSize, primaryLanguage: Int, secondaryLanguage: Int) {
        with(apiManager) {

            // Any running engine typing session is ended before the package name is synced and the
            // new session started.
            wrapper.api?.endTypingSession()

            syncPackageName()
            // The keyboard size is passed as the ordinal of its engine size.
            wrapper.api?.startTypingSessionWithExtra(true, sessionId, size.engineSize.ordinal, primaryLanguage, secondaryLanguage)
        }
    }

    fun downloadLanguage(locale: String, listener: DownloadListener) {
        languageManager.coreLanguageManager.downloadLanguage(locale, listener)
    }

    fun cursorSelectionChanged(newSelStart: Int, newSelEnd: Int) {
        apiManager.wrapper.api?.cursorSelectionChanged(newSelStart, newSelEnd)
    }

    fun start(keyboardProvider: KeyboardProvider, rendered: Boolean) {
        this.embedded = rendered
        // Both fields are set first because refreshConfiguration() reads the provider.
        this.provider = keyboardProvider

        // initialize the configuration from the provider
        refreshConfiguration()


        // The activations manager gets setCurrentConfiguration as its callback, and it is
        // initialized before the engine is given the licensed copy.
        activationsController.activationsManager.initialize(configuration.license.licenseKey, configuration.license.licenseSecret, "4.3.8", this::setCurrentConfiguration)

        activationsController.recordUsage()

        apiManager.initialize(licensedConfiguration())


        keyboardDecoration.run {

            this.keyboardProvider = keyboardProvider
            backgroundController.bus.service.subscribe(PackageChangeHandler(backgroundController))

        }

        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        // Managers below first receive the unlicensed configuration. setCurrentConfiguration() at
        // the end reapplies the licensed copy.
        themeManager.applyConfiguration(configuration, false)

        languageManager.run {

            val language = configuration.language

            // Load Core config
            val channel = language.repository?.channel
            // Only the part before any '-' is kept, and its dot-separated parts are parsed as
            // integers, so a non-numeric part throws NumberFormatException.
            val version = "3.12.4".split("-")[0]
            val versionNumbers = version.split(".").map { it.toInt() }
            val coreConfig = CoreLanguageConfiguration(channel, versionNumbers)

            // Update languages
            coreLanguageManager.initialize(coreConfig)
            // The available languages are limited to the locales stored on the device before the
            // switcher is configured.
            language.updateAvailableLanguages(coreLanguageManager.storedLocales())
            updateConfiguration(configuration)

            // Automatic downloads run only on an unmetered network. The downloader gets the user
            // languages, the switcher and the originally current language.
            if (language.automaticDownload && NetworkUtils.isNotMetered(context)) {
                val missing = language.userLanguages
                val current = language.originalCurrentLanguage
                coreLanguageManager.storedLanguages(MissingLanguageDownloader(missing, this, current))
            }
        }


        inputMethodController.applyConfiguration(configuration)

        genericDataManager.configure(configuration)

        // attach input method service only on real keyboard version
        if (!embedded) {
            // The standalone keyboard requires the provider to be a KeyboardService; otherwise the
            // cast throws ClassCastException.
            speechImeManager.attach(provider as KeyboardService, configuration)
        }

        inputValidatorManager.publishEvents = configuration.monitor.input

        with(feedbackManager) {
            // The sound pool is released before feedback is configured again.
            feedbackWrapper.releaseSoundPool()
            applyConfiguration(configuration)
        }

        accelerometerManager.accelerometerEnabled = (((configuration.dataCapture as? KeyboardConfiguration.DataCaptureMode.SessionBased)?.configuration?.dataAccelerometer == true))

        updateTextToSpeech()

        setCurrentConfiguration()

        // Set only after setup has finished, so KeyboardController.instance is null during
        // start().
        instance = this

        // Window inset events from the service bus are forwarded to onWindowInsetsChanged() from
        // now on.
        eventBus.service.subscribe {
            if (it is ServiceEvent.WindowInsetsChanged) {
                onWindowInsetsChanged(it.windowInsets)
            }
        }

    }


    companion object {

        /**
         * Non-null from the end of start() until onDestroy().
         */
        var instance: KeyboardController? = null

        /**
         * Flags for calling commitContent which requests only temporary permission to read the
         * provided content URI.
         */
        private const val commitFlags = InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION

    }
}
