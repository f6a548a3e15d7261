/*
 * Connects the input view, the engine API and the keyboard, suggestion, theme, speech and
 * keyboard-app managers into one input method controller. A configuration first stores the style
 * insets, magic actions and speech mode. It then rebuilds the keyboard dimensions and pushes them
 * to the engine and the keyboard manager. System-bar inset changes reach it through
 * InsetsChangeHandler, which records windowInsets and republishes the layout. The view, the
 * touchable region and the dimensions all read the shared inputView, keyboardInsets and
 * windowInsets fields. Key handlers for magic actions, backspace and speech route to the managers
 * and publish activity events on the event bus.
 */
package app.keyboard2

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.inputmethodservice.InputMethodService
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.ExtractedTextRequest
import android.widget.FrameLayout

import androidx.constraintlayout.widget.Guideline

import app.keyboard.TopBarController
import app.language.LanguageSwitcher
import app.module.factory.SpeechImeManager
import app.provider.SuggestionsManager
import app.settings.ThemeManager
import app.sync.GenericDataManager
import api.FleksyEngineService
import cache.ShareManager

import co.quavinia.fleksy.core.api.PressPosition
import co.quavinia.fleksy.core.bus.EventBus
import co.quavinia.fleksy.core.bus.events.ActivityEvent
import co.quavinia.fleksy.core.bus.events.ServiceEvent
import co.quavinia.fleksy.core.keyboard.Icon.AC_OFF
import co.quavinia.fleksy.core.keyboard.Icon.AC_TOGGLE
import co.quavinia.fleksy.core.keyboard.Icon.COMMA
import co.quavinia.fleksy.core.keyboard.Icon.DROP_DOWN
import co.quavinia.fleksy.core.keyboard.Icon.EMOJI
import co.quavinia.fleksy.core.keyboard.Icon.EMOJI_SETTINGS
import co.quavinia.fleksy.core.keyboard.Icon.GLOBE
import co.quavinia.fleksy.core.keyboard.Icon.MIC_ON
import co.quavinia.fleksy.core.keyboard.Icon.SETTINGS
import co.quavinia.fleksy.core.keyboard.InputView
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration
import co.quavinia.fleksy.core.keyboard.KeyboardDimensions
import co.quavinia.fleksy.core.keyboard.KeyboardHelper
import co.quavinia.fleksy.core.keyboard.KeyboardInsets
import co.quavinia.fleksy.core.keyboard.MagicAction
import co.quavinia.fleksy.core.speech.SpeechMode
import co.quavinia.fleksy.core.themes.KeyboardTheme
import co.quavinia.fleksy.core.ui.KeyboardFontManager
import co.quavinia.fleksyapps.core.KeyboardAppViewMode
import co.quavinia.fleksyapps.core.UsageMethod

import com.intentfilter.androidpermissions.PermissionManager

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class InputMethodController @Inject constructor(
    private val context: Context,
    val keyboardDecoration: SystemBarsController,
    val keyboardManager: KeyboardInputController,
    private val apiManager: FleksyEngineService,
    private val extensionManager: TopBarController,
    private val themeManager: ThemeManager,
    val languageManager: LanguageSwitcher,
    val suggestionsManager: SuggestionsManager,
    private val fontManager: KeyboardFontManager,
    private val speechImeManager: SpeechImeManager,
    val eventBus: EventBus,
    val keyboardAppManager: ShareManager,
    genericDataManager: GenericDataManager
) {
    /**
     * Single magic action used when handleMagicAction is called with multiMagic set: a custom
     * action runs its callback, and a default action maps to its icon text.
     */
    private var magicAction: MagicAction? = null
    /**
     * Throws if read before the first configuration has set dimensions.
     */
    lateinit var dimensions: KeyboardDimensions
        private set
    /**
     * Actions searched by icon label on the ordinary magic key path; while null, both lookups are
     * skipped and the label is dispatched as given.
     */
    private var customMagicActions: List<MagicAction>? = null
    /**
     * Insets from the keyboard style; they are combined with windowInsets when insets are applied
     * to the view and when horizontal padding is summed.
     */
    var keyboardInsets: KeyboardInsets? = null
    /**
     * Latest system window insets, written only by InsetsChangeHandler.applyInsets; the bottom
     * value trims the touchable region.
     */
    var windowInsets: KeyboardInsets? = null
    /**
     * While this is null, the layout, touchable-region and inset steps do nothing.
     */
    var inputView: InputView? = null
    /**
     * Stays SystemIME until a configuration sets another mode.
     */
    private var speechMode: SpeechMode = SpeechMode.SystemIME

    /**
     * This is the listener given to the system bars; it reads and writes this controller's inset
     * fields.
     */
    val insetsListener = InsetsChangeHandler()

    /**
     * Animates the keyboard frame and moves the top bar guideline to the predictions height.
     */
    fun updateInputLayout() {
        // Does nothing until an input view is attached.
        inputView?.let { inputView ->
            val animator = inputView.guidelineAnimator
            val panel = inputView.findViewById<FrameLayout>(co.quavinia.fleksy.core.R.id.keyboardFrame)
            animator.startAnimation(panel, GuidelineAnimator.DURATION_MS, SlideInAnimation(animator, panel))

            val guideLine = inputView.findViewById<Guideline>(co.quavinia.fleksy.core.R.id.topBarGuide)
            val height = inputView.resources.getDimension(co.quavinia.fleksy.core.R.dimen.keyboard_predictions_height)
            GuidelineAnimator.animateGuideline(animator, guideLine, height)
        }
    }

    /**
     * Unlike applyTheme, this re-themes only the key panel and the decoration and publishes no
     * theme event.
     */
    fun applyThemeToKeyboard(theme: KeyboardTheme) {
        keyboardManager.keyboardPanel?.applyTheme(theme)
        keyboardDecoration.applyTheme(inputView, theme)
    }

    fun applyInsets(insets: KeyboardInsets) = insetsListener.applyInsets(insets)

    /**
     * It is an inner class so that it can write windowInsets and use the enclosing controller's
     * inputView.
     */
    inner class InsetsChangeHandler : SystemBarsController.InsetsListener {
        override fun onInsetsChanged(insets: KeyboardInsets) {
            // The work is deferred to the view's message queue; with no view the insets are
            // dropped and windowInsets stays unchanged.
            inputView?.post {
                applyInsets(insets)
            }
        }

        fun applyInsets(insets: KeyboardInsets) {
            windowInsets = insets

            inputView?.applyInsets(insets, keyboardInsets)
            // Subscribers receive a new insets instance built from the four values, not the stored
            // object.
            eventBus.service.publish(
                ServiceEvent.WindowInsetsChanged(
                    KeyboardInsets(insets.left, insets.top, insets.right, insets.bottom)
                )
            )
            // The layout is republished on every inset change.
            keyboardManager.publishLayout()
        }
    }

    /**
     * Clears the top bar predictions and resets the prediction strategy, then replays the frame
     * and guideline animation.
     */
    fun resetKeyboard() {
        extensionManager.predictions = emptyList()
        extensionManager.predictionStrategy?.reset()
        updateInputLayout()
    }

    fun updateTouchableRegion(outInsets: InputMethodService.Insets) {
        inputView?.let { inputView ->
            val location = inputView.topLocation
            outInsets.apply {
                visibleTopInsets = location
                contentTopInsets = location
                touchableInsets = InputMethodService.Insets.TOUCHABLE_INSETS_REGION
                // Example: location 600, a content view of 1080 by 800 and a bottom inset of 48
                // give the rect (0, 600, 1080, 1352); a missing content view counts as width 0 and
                // height 0.
                touchableRegion.set(
                    0,
                    location,
                    inputView.findViewById<View>(co.quavinia.fleksy.core.R.id.content)
                        ?.run { width } ?: 0,
                    (inputView.findViewById<View>(co.quavinia.fleksy.core.R.id.content)
                        ?.run { height } ?: 0) + location - (windowInsets?.bottom ?: 0)
                )
            }
        }
    }


    /**
     * Insets, magic actions and speech mode are stored first because updateDimensions reads
     * keyboardInsets for padding, and handleMagicAction and startSpeech read the other fields.
     */
    fun applyConfiguration(configuration: KeyboardConfiguration) {
        keyboardInsets = configuration.style.keyboardInsets
        customMagicActions = configuration.typing.customMagicActions
        magicAction = configuration.typing.customMagicAction
        speechMode = configuration.features.speechMode

        // With no view yet, the insets are only stored; InsetsChangeHandler later applies them
        // together with the stored keyboardInsets.
        inputView?.applyInsets(windowInsets, keyboardInsets)

        updateDimensions(configuration)
        fontManager.onConfigurationChanged(configuration)

        keyboardManager.applyConfiguration(configuration)
        suggestionsManager.applyConfiguration(configuration)

        keyboardDecoration.setWatermark(
            configuration.watermark.enabled,
            configuration.watermark.image
        )

        // Keyboard apps are configured only once a view exists.
        if (inputView != null) {
            keyboardAppManager
                .applyConfiguration(configuration)
        }
    }

    /**
     * Each manager is themed first, and CurrentThemeChanged is published after all of them.
     */
    fun applyTheme(theme: KeyboardTheme) {
        keyboardManager.applyTheme(theme)
        extensionManager.applyTheme(theme)
        suggestionsManager.applyTheme(theme)
        keyboardAppManager.applyTheme(theme)
        keyboardDecoration.applyTheme(inputView, theme)
        eventBus.service.publish(ServiceEvent.CurrentThemeChanged(theme))
    }

    /**
     * Rebuilds dimensions, sends the size to the engine, then gives the same object to the
     * keyboard manager and reapplies its keys, height and layout.
     */
    fun updateDimensions(configuration: KeyboardConfiguration) {
        // Rows come from the saved keyboard's ordinal, else from the engine's active keyboard id,
        // else 0 when the API or both ids are null; padding adds both horizontal insets, for
        // example 8 + 16 = 24.
        dimensions = KeyboardDimensions(
            context = context,
            keyboardSize = configuration.style.keyboardSize,
            rows = keyboardManager.savedKeyboardId
                ?.let { apiManager.wrapper.api?.getRowCount(it.ordinal) }
                ?: apiManager.wrapper.api?.activeKeyboardID
                    ?.let { apiManager.wrapper.api?.getRowCount(it) } ?: 0,
            horizontalPadding = (keyboardInsets?.horizontalInset ?: 0) +
                    (windowInsets?.horizontalInset ?: 0),
            keyboardFontRatio = configuration.style.keyboardFontRatio,
        )

        // Skipped when the engine API is null, though the dimensions are still stored and passed
        // on.
        apiManager.wrapper.api?.setPlatformKeyboardSize(
            dimensions.keyboardWidth,
            dimensions.keyboardHeight
        )

        keyboardManager.apply {
            // Qualified with the outer class because a bare this inside apply refers to the
            // keyboard manager.
            this.keyboardDimensions = this@InputMethodController.dimensions

            keyboardPanel?.setKeys(getKeyLayout())
            keyboardPanel?.setKeyboardHeight(getKeyboardHeight().toInt())
            publishLayout()
        }
    }

    /**
     * Runs the magic action for the given label; returns false if the label is not one.
     */
    fun handleMagicAction(originalLabel: String, multiMagic: Boolean, pressPosition: PressPosition?): Boolean {
        // Starts as the label and may be replaced by an icon text, which then selects the branch
        // below.
        var character = originalLabel
        var press: PressPosition? = null
        // On the ordinary path, a matching custom action runs and returns at once, and a matching
        // default action rewrites character; for example, label "x" with a GLOBE default action
        // switches language.
        if (!multiMagic) {
            customMagicActions?.filterIsInstance<MagicAction.CustomAction>()
                ?.firstOrNull { it.iconLabel == character }
                ?.run {
                    callback()
                    return true
                }

            customMagicActions?.filterIsInstance<MagicAction.DefaultAction>()
                ?.firstOrNull { it.iconLabel == character }
                ?.run {
                    character = icon.text
                }
        } else {
            // The multi-magic path skips the label lookups and uses the configured action; with
            // none set, the original label is dispatched.
            magicAction?.let { magicAction ->
                when (magicAction) {
                    is MagicAction.DefaultAction -> character = magicAction.icon.text
                    is MagicAction.CustomAction -> {
                        magicAction.callback()
                        return true
                    }
                }
            }
        }
        // Characters that match no branch return false before any tap is reported.
        when (character) {
            // A comma is sent with its press position when one is known, otherwise without one;
            // press is set only in the first branch.
            COMMA.text, "," -> {
                if (pressPosition != null) {
                    apiManager.sendCharacter(",", pressPosition)
                    press = pressPosition
                }
                if (press == null) {
                    apiManager.wrapper.api?.sendCharacter(",")
                }
            }
            EMOJI_SETTINGS.text -> keyboardManager.showEmojiPanel()
            EMOJI.text -> keyboardManager.showEmojiPanel()
            GLOBE.text -> languageManager.switchByOffset(1)
            SETTINGS.text -> KeyboardHelper.showSettings()
            AC_TOGGLE.text,
            AC_OFF.text -> KeyboardHelper.toggleAutoCorrection()
            MIC_ON.text -> startSpeech()
            DROP_DOWN.text -> KeyboardHelper.hideKeyboard()
            SETTINGS.text -> KeyboardHelper.showSettings()
            else -> return false
        }

        // The emoji tap is reported only with a press position and only for EMOJI, not for
        // EMOJI_SETTINGS.
        if (pressPosition != null && character == EMOJI.text) {
            apiManager.sendTapAction("emoji", 7, pressPosition)
        }
        return true
    }

    /**
     * Sends a DEL key event when the selection is at the start of the text.
     * Returns null when no text could be extracted.
     */
    fun handleBackspace(): Boolean? {
        // Asks for at most one character, since only the selection offsets are read.
        val extractedText = KeyboardHelper.getInputConnection()?.getExtractedText(
            ExtractedTextRequest().apply { hintMaxChars = 1 },
            0
        )
        // The backspace event is published even when no text is extracted.
        eventBus.activity.publish(
            ActivityEvent.KeyboardAction(ActivityEvent.KeyboardAction.ActionType.BACKSPACE)
        )
        return extractedText?.let {
            // Both ends must be 0; for example, start 0 and end 3 counts as not at start, and
            // false is returned without sending DEL.
            val atStart = it.selectionStart == 0 && it.selectionEnd == 0
            if (atStart) {
                KeyboardHelper.sendDownUpKeyEvents(
                    KeyEvent.KEYCODE_DEL
                )
            }
            atStart
        }
    }


    fun startSpeech() {
        when (speechMode) {
            SpeechMode.SystemIME -> {
                with(speechImeManager) {
                    // Only while listening with pending text is that text passed to the recognizer
                    // sink; otherwise this mode does nothing.
                    pendingText?.takeIf { listening }?.let {
                        recognizerHolder?.sink?.onResult(it)
                    }
                }
            }
            SpeechMode.Recognizer -> {
                val permissionList = listOf(
                    Manifest.permission.RECORD_AUDIO
                )
                // When the permission is already granted, the speech panel opens directly;
                // otherwise the check is delegated to PermissionManager with a PermissionListener.
                if (context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    keyboardManager.showSpeechPanel()
                } else {
                    PermissionManager.getInstance(context).checkPermissions(
                        permissionList,
                        PermissionListener()
                    )
                }

            }
            else -> Unit
        }

        // Published for every speech mode, including those that take no action.
        eventBus.activity.publish(
            ActivityEvent.KeyboardAction(ActivityEvent.KeyboardAction.ActionType.MICROPHONE)
        )
    }

    fun openApp(appId: String, viewMode: KeyboardAppViewMode? = null) {
        keyboardAppManager
            .run {
                // Unknown app ids are ignored; without a view mode the app's default one is used.
                keyboardApps.firstOrNull { app -> app.appId == appId }
                    ?.run {
                        openApp(this, UsageMethod.Open.App(appId), viewMode ?: defaultMode)
                    }
            }
    }

    /**
     * A pending keitai rotation is committed before the top bar inserts text.
     */
    fun prepareForInput() = keyboardManager.cancelPendingRotation()

    /**
     * Enter in a keyboard app's own text field runs its search; anywhere else the engine handles
     * it.
     */
    fun handleFleksyButton(): Boolean = keyboardAppManager.finishTemporaryInput()

}
