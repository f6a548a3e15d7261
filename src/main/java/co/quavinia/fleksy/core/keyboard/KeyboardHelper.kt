package co.quavinia.fleksy.core.keyboard

import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.view.inputmethod.ExtractedText
import android.view.inputmethod.InputConnection
import app.keyboard2.KeyboardController
import co.quavinia.fleksy.core.R
import co.quavinia.fleksy.core.api.InputFlags
import co.quavinia.fleksy.core.api.PressPosition
import co.quavinia.fleksy.core.bus.events.ConfigurationEvent
import co.quavinia.fleksy.core.ui.KeyboardFont
import touch.KeyboardTouchHandler

/**
 * Static access to the running keyboard for its own panels and helpers. Every member reads
 * KeyboardController.instance on each call; while no keyboard runs, actions do nothing and values
 * are their defaults.
 */
object KeyboardHelper {

    /**
     * Read on every access and never cached, so calls made after the keyboard stops see null and
     * do nothing.
     */
    private val controller: KeyboardController? get() = KeyboardController.instance

    private val dimensions: KeyboardDimensions?
        get() = controller?.inputMethodController?.keyboardManager?.keyboardDimensions

    // Input connection and editor

    /**
     * The connection typing goes to: a temporary one (an in-keyboard text field) when set,
     * otherwise the editor's.
     */
    fun getInputConnection(): InputConnection? = controller?.provider?.inputConnection

    /**
     * JvmName keeps this as inputConnection() for Java, avoiding a clash with
     * getInputConnection().
     */
    val inputConnection: InputConnection?
        @JvmName("inputConnection") get() = getInputConnection()

    fun getExtractedText(): ExtractedText? = controller?.extractedText

    fun selectAll() {
        controller?.selectAllText()
    }

    fun setSelection(start: Int, end: Int) {
        controller?.setSelection(start, end)
    }

    fun sendDownUpKeyEvents(keyCode: Int) {
        controller?.provider?.sendKeyboardDownUpKeyEvents(keyCode)
    }

    fun sendKeyChar(c: Char) {
        controller?.provider?.sendKeyboardKeyChar(c)
    }

    fun currentPackageName(): String? = controller?.provider?.currentPackageName

    /** The variation of the field's input type (InputType.TYPE_MASK_VARIATION). */
    val inputFieldVariation: Int get() = controller?.inputClass ?: 0

    /** The field shows suggestions, so words are composed before they are committed. */
    val allowComposing: Boolean get() = controller?.provider?.inputState?.suggestionsEnabled ?: true

    /** The field allows corrections, so the composing word carries its suggestion span. */
    val autoCorrecting: Boolean get() = controller?.provider?.inputState?.correctionEnabled ?: false

    /** The field takes numbers, so digits are sent as key events. */
    val numberMode: Boolean get() = controller?.provider?.inputState?.numericInput ?: false

    // Engine

    fun sendCharacter(label: String, event: KeyboardTouchHandler.KeyInputEvent) {
        controller?.apiManager?.sendCharacter(label, event.pressPosition())
    }

    fun backspace(amount: Float) {
        controller?.apiManager?.backspace(amount)
    }

    /**
     * Hands the flags derived from the field's EditorInfo to the engine.
     */
    fun updateInputFlags(flags: InputFlags) {
        // The engine takes the ordinals, so reordering any of these enums changes the ints it
        // receives.
        controller?.apiManager?.wrapper?.api?.run {
            setTextFieldType(flags.textFieldType.ordinal)
            setCorrectionMode(flags.correctionMode.ordinal)
            setFieldAction(flags.fieldAction.ordinal)
            setPunctuationSpaceMode(flags.punctuationSpaceMode.ordinal)
            setCapitalizationMode(flags.capitalizationMode.ordinal)
        }
    }

    // Configuration

    val autoCorrect: Boolean get() = controller?.configuration?.typing?.autoCorrect ?: true

    /**
     * Null without a keyboard, unlike autoCorrect, which falls back to true.
     */
    val autoCapsBox: Boolean? get() = controller?.configuration?.typing?.autoCapsBox

    val smartPunctuation: Boolean? get() = controller?.configuration?.typing?.smartPunctuation

    /**
     * Never null: DEFAULT_LOCALE is the fallback.
     */
    fun getLocale(): String = controller?.configuration?.currentLocale ?: KeyboardConfiguration.DEFAULT_LOCALE

    /**
     * JvmName keeps this as locale() for Java, avoiding a clash with getLocale().
     */
    val locale: String
        @JvmName("locale") get() = getLocale()

    /**
     * Turns autocorrection on or off for this keyboard session, applied as a host's change is: the
     * current field is re-applied, so the engine gets the new correction mode at once, and the key
     * panel follows.
     */
    fun toggleAutoCorrection() {
        // The new value negates the current one, so two calls restore the original setting.
        controller?.run {
            val enabled = !configuration.typing.autoCorrect
            updateConfiguration(configuration.copy(typing = configuration.typing.copy(autoCorrect = enabled)))
            // Published after the configuration is updated. Handlers run before publish returns,
            // so they see the new value.
            eventBus.configuration.publish(ConfigurationEvent.AutoCorrectionChanged(enabled))
        }
    }

    /**
     * Switches the layout without (minimal) or with the space bar and restarts the typing session
     * with it.
     */
    fun setMinimalMode(minimal: Boolean) {
        controller?.run {
            // Assigned directly, unlike in toggleAutoCorrection; the session restart below is what
            // rebuilds the layout with it.
            configuration = configuration.copy(typing = configuration.typing.copy(isMinimal = minimal))
            provider.restartTypingSession()
        }
    }

    // Actions

    fun isMicEnabled(): Boolean = controller?.isSpeechAvailable() ?: false

    fun onMagicAction(label: String, multiMagic: Boolean, pressPosition: PressPosition? = null): Boolean =
        controller?.inputMethodController?.handleMagicAction(label, multiMagic, pressPosition) ?: false

    fun hideKeyboard() {
        controller?.provider?.requestHide(0)
    }

    /**
     * Opens the host's settings app (provider.settingsAppId); nothing happens without one.
     */
    fun showSettings() {
        // Each step returns quietly when something is missing: the keyboard, the settings app id,
        // the input view, or a launch intent.
        val controller = controller ?: return
        val appId = controller.provider.settingsAppId ?: return
        val context = controller.inputMethodController.inputView?.context ?: return
        context.packageManager.getLaunchIntentForPackage(appId)?.let {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            context.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    // Sizes

    fun getKeyboardHeight(): Float = dimensions?.keyboardHeight ?: 0f

    /**
     * All sizes here are 0 without a keyboard, so callers that divide by them must check for 0.
     */
    fun getKeyboardWidth(): Float = dimensions?.keyboardWidth ?: 0f

    fun getMinFontSize(): Float = dimensions?.minFontSize ?: 0f

    fun getMidFontSize(): Float = dimensions?.midFontSize ?: 0f

    val maxFontSize: Float get() = dimensions?.maxFontSize ?: 0f

    fun getImageContainerHeight(): Float = viewHeight(R.id.imageContainer)

    fun getTopBarHeight(): Float = viewHeight(R.id.topBarPanel)

    /**
     * 0 when the view is absent, and before it has been laid out.
     */
    private fun viewHeight(id: Int): Float =
        controller?.inputMethodController?.inputView?.findViewById<View>(id)?.height?.toFloat() ?: 0f

    // Fonts

    fun getRegularTypeface(): Typeface = controller?.fontManager?.regularTypeface ?: KeyboardFont.ROBOTO_REGULAR.typeface

    /**
     * Without a keyboard, the fallbacks differ: bundled Roboto for regular, platform faces for
     * bold and icons.
     */
    fun getBoldTypeface(): Typeface = controller?.fontManager?.boldTypeface ?: Typeface.DEFAULT_BOLD

    fun getIconsTypeface(): Typeface = controller?.fontManager?.iconsTypeface ?: Typeface.DEFAULT

    /**
     * JvmName keeps this as iconsTypeface() for Java, avoiding a clash with getIconsTypeface().
     */
    val iconsTypeface: Typeface
        @JvmName("iconsTypeface") get() = getIconsTypeface()

    // Theme

    /**
     * Re-applies the active theme where its background colour is used (the keyboard apps), after
     * a moving background changed it.
     */
    fun updateThemeBackground() {
        // Only the keyboard apps are re-themed; the key panel is left as it is.
        controller?.run { inputMethodController.keyboardAppManager.applyTheme(themeManager.activeTheme) }
    }

    /**
     * Takes the given colour as the theme's background (e.g. from the current app's icon) and
     * re-applies it where the background colour is used.
     */
    fun updateThemeWithBackgroundColor(color: Int) {
        controller?.run {
            // Set on the active theme before applying it, so applyTheme reads the new colour.
            themeManager.activeTheme.dominantImageColor = color
            inputMethodController.keyboardAppManager.applyTheme(themeManager.activeTheme)
        }
    }
}
