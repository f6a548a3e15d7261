package co.quavinia.fleksy.core.keyboard

import android.graphics.Typeface
import java.util.concurrent.TimeUnit

/**
 * Every parameter has a default, so a bare KeyboardConfiguration() is valid and callers override
 * only the fields they need; copy() replaces a nested configuration as a whole.
 */
data class KeyboardConfiguration(
  val alphaConfiguration: AlphaConfiguration = AlphaConfiguration(),
  val symbolsConfiguration: SymbolsConfiguration = SymbolsConfiguration(),
  val thirdRowAlternatives: List<String> = listOf(
    Key.FUNCT, Key.TAB, Key.EMOJI_FKS
  ),
  val requestedShiftState: ShiftState = ShiftState.OFF,
  val layouts: List<Layout> = listOf(),
  val suppressEmojis: Boolean = false,
  val screenSize: ScreenSize = ScreenSize.NORMAL,
  val typing: TypingConfiguration = TypingConfiguration(),
  val smartAutocorrection: SmartAutocorrection = SmartAutocorrection(),
  val isKeyboardEnabled: Boolean = false,
  val fleksyTextViewFontTypeface: Typeface = Typeface.DEFAULT,
  val enabledKeyboardIds: List<String> = listOf("English(US)", "English(US)_04"),
  val forceEmojis: Boolean = false,
  val emojiTitleOnActionKeyLongpress: Boolean = false,
  val searchEmoji: Boolean = true,
  val typefaceTextKeys: Typeface = Typeface.DEFAULT,
  val predictionStrip: PredictionStrip = PredictionStrip(),
  val freezePrediction: Boolean = false,
  val predictionsAfterLanguageDelay: Boolean = false,
  val cloudEndpoint: Endpoint = Endpoint.ENDPOINT_LIVE,
  val showLanguageChooserGesture: Boolean = false,
  val layoutSetChosenCallback: LayoutSetChosenCallback = object : LayoutSetChosenCallback {
    /**
     * The default callback does nothing, so choosing a layout set has no effect outside the
     * keyboard unless a callback is passed in.
     */
    override fun onLayoutSetChosen() { }
  }
) {
  // Nullable fields here default to null, unlike the other fields, which all carry concrete
  // defaults.
  data class TypingConfiguration(
    val caseSensitive: Boolean = true,
    val smartPunctuation: Boolean = true,
    val autoCapsBox: Boolean = true,
    val autoCorrect: Boolean = true,
    val autoLearn: Boolean = true,
    val doubleSpaceTapAddsPunctuation: Boolean = true,
    val tripleSpaceAddsSpaceKey: Boolean = true,
    val holdMode: HoldMode = HoldMode.POP,
    val maxPopColumns: Int = 4,
    val longPressForAccents: Boolean = true,
    val magicButtonIcon: Icon = Icon.EMOJI,
    val magicButtonActions: List<Icon>? = null,
    val customMagicAction: MagicAction? = null,
    val customMagicActions: List<MagicAction>? = null,
    val magicButtonTypeface: Typeface? = null,
    val isMinimal: Boolean = false,
    val minimalGestures: Boolean = false,
    val allowBackspaceToUndoAC: Boolean = true,
    val swipeTyping: Boolean = true,
    val swipeTriggerFactor: Float = 0.5f,
    val punctuationSymbols: List<String>? = null,
    val swipeGesturesLength: Float = 1f,
    val swipeLeftToDelete: Boolean = true,
    val swipeRightToAddSpace: Boolean = true,
    val spaceBarLanguageGesture: Boolean = true,
    val spaceBarTypingGesture: Boolean = true,
    val longPressDelay: Long = 300,
    val dragAndHoldToDelete: Boolean = false,
    val invertSwipeGestures: Boolean = false,
    val autoCorrectAfterPunctuation: Boolean = false,
    val keitaiEnabled: Boolean = true,
    val keitaiDelayMs: Long = TimeUnit.SECONDS.toMillis(1),
    val dragAndHoldDelay: Long = 300,
    val dragAndHoldLength: Float = 1f
  )

    // POP is the default in TypingConfiguration.holdMode; maxPopColumns is set alongside it there.
    enum class HoldMode {
        // Entries are compared by identity, so renaming one breaks every caller that names it, and
        // reordering changes its ordinal.
        LAYOUT,
        POP
    }

}
