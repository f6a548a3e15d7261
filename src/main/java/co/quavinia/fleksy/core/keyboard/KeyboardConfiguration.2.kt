package co.quavinia.fleksy.core.keyboard

import android.graphics.Typeface
import co.quavinia.fleksy.core.languages.KeyboardLanguage
import co.quavinia.fleksy.core.languages.LanguageRepository
import co.quavinia.fleksy.core.prediction.strategy.CoreContainerStrategy
import colors.Controller

data class KeyboardConfiguration(
    val language: LanguageConfiguration,
    val typing: TypingConfiguration,
    val privacy: PrivacyConfiguration,
    val style: StyleConfiguration,
    val features: FeaturesConfiguration,
    val predictions: PredictionsConfiguration,
    val legacy: LegacyConfiguration,
    val dataCapture: DataCaptureMode,
    val monitor: MonitorConfiguration,
    val emoji: EmojiConfiguration,
    val extensions: ExtensionsConfiguration,
    private val feedback: FeedbackConfiguration,
    val apps: AppsConfiguration,
    val shortcuts: ShortcutsConfiguration,
    val watermark: WatermarkConfiguration,
    val license: LicenseConfiguration
) {
    enum class LanguageOrderMode { STATIC, DYNAMIC }

    companion object {
        val coreContainerStrategy: CoreContainerStrategy by inject()
    }

    /**
     * Word suggestions are used only while data capture is disabled, even when the suggestions
     * feature is on.
     */
    val useWordSuggestions: Boolean
        get() = features.suggestions && dataCapture is DataCaptureMode.Disabled

    fun isJapaneseLocale(): Boolean = currentLocale == "ja-JP"

    data class LanguageConfiguration(
        var current: KeyboardLanguage = DEFAULT_KEYBOARD_LANGUAGE,
        val userLanguages: List<KeyboardLanguage> = listOf(current),
        val automaticDownload: Boolean = false,
        val repository: LanguageRepository? = null,
        val orderMode: LanguageOrderMode = LanguageOrderMode.DYNAMIC,
        internal var available: List<KeyboardLanguage> = userLanguages
    ) {
        /**
         * Captured once at construction, so later reassignments of current do not change it.
         */
        internal val originalCurrentLanguage: KeyboardLanguage = current

        /**
         * True only when at most one language is available and the current one is the default; a
         * single non-default language gives false.
         */
        internal fun isOnlyDefaultAvailable(): Boolean =
            available.size <= 1 && current == DEFAULT_KEYBOARD_LANGUAGE

        internal fun removeCurrentLanguageOrFallbackToDefault() {
            // With more than one available language, the current one is dropped and the first
            // remaining one becomes current. Otherwise the list collapses to the default alone, so
            // available is never left empty here.
            if (available.size > 1) {
                available = available - current
                current = available.first()
            } else {
                current = DEFAULT_KEYBOARD_LANGUAGE
                available = listOf(current)
            }
        }

        internal fun updateAvailableLanguages(availableLocales: Set<String>) {
            // Keeps the order of userLanguages, not of the given set. An empty set, or no matching
            // locales, leaves available empty, and current is not updated here.
            available = userLanguages.filter { it.locale in availableLocales }
        }
    }

    enum class HoldMode { LAYOUT, POP }

    data class TypingConfiguration(
        val caseSensitive: Boolean,
        val smartPunctuation: Boolean,
        val autoCapsBox: Boolean,
        val autoCorrect: Boolean,
        val autoLearn: Boolean,
        val doubleSpaceTapAddsPunctuation: Boolean,
        val tripleSpaceAddsSpaceKey: Boolean,
        val holdMode: HoldMode,
        val maxPopColumns: Int,
        val longPressForAccents: Boolean,
        val magicButtonIcon: Icon,
        val magicButtonActions: List<Icon>?,
        val customMagicAction: MagicAction?,
        val customMagicActions: List<MagicAction>?,
        val magicButtonTypeface: Typeface?,
        val isMinimal: Boolean,
        val minimalGestures: Boolean,
        val allowBackspaceToUndoAC: Boolean,
        val swipeTyping: Boolean,
        val swipeTriggerFactor: Float,
        val punctuationSymbols: List<String>?,
        val swipeGesturesLength: Float,
        val swipeLeftToDelete: Boolean,
        val swipeRightToAddSpace: Boolean,
        val spaceBarLanguageGesture: Boolean,
        val spaceBarTypingGesture: Boolean,
        val longPressDelay: Long,
        val dragAndHoldToDelete: Boolean,
        val invertSwipeGestures: Boolean,
        val autoCorrectAfterPunctuation: Boolean,
        val keitaiEnabled: Boolean,
        val keitaiDelayMs: Long,
        val dragAndHoldDelay: Long,
        val dragAndHoldLength: Float
    )

    class StyleConfiguration(
        private val keyboardLayoutSelected: KeyboardLayout,
        val othrColorOnly: Boolean,
        val islandsEnabled: Boolean,
        val fxEnabled: Boolean,
        val soundsEnabled: Boolean,
        val positionThreshold: Int,
        val nextWordPredictionsEnabled: Boolean,
        private val rotateWordPredictionsEnabled: Boolean,
        val expandedWordPredictions: Boolean,
        val keypressBackgroundColorEnabled: Boolean,
        val showWindowBackground: Boolean,
        val arrowKeys: Boolean,
        private val rtlSymmetric: Boolean,
        private val crtTerminalLayout: Boolean,
        val touchShowsKeypress: Boolean,
        val touchShowsPopup: Boolean,
        val closeKeyIcon: Boolean,
        val fixedWidthEmoji: Boolean,
        val navigationBar: Boolean,
        private val fontFolderName: String,
        private val fontSizeFactor: Float,
        private val userNumberRow: Boolean?,
        val numberHintType: NumberHintType?,
        val padding: Int,
        private val borderRadius: Int,
        val expandedColumnStyle: ExpandedColumnStyle,
        private val splitView: Boolean?,
        val textColorsProviders: List<Controller>
    ) {
        fun keyboardLayoutOrRTL(): KeyboardLayout {
            val installed = keyboardLayoutSelected.isInstalled()
            val isRTL = keyboardLayoutSelected.isRTL()
            // An RTL layout that is not installed is swapped for its RTL counterpart; any
            // installed layout, or any non-RTL one, is returned as selected.
            return if (!installed && isRTL) {
                KeyboardLayout.getRTL(keyboardLayoutSelected)
            } else {
                keyboardLayoutSelected
            }
        }

        fun keyboardLayout(): KeyboardLayout {
            return keyboardLayoutSelected
        }

        fun getSplitView(): Boolean {
            // Null means true. An explicit true gives true only for a non-RTL layout; an explicit
            // false, or true on an RTL layout, fails takeIf and also falls back to true.
            return (splitView == true && !keyboardLayoutSelected.isRTL()).takeIf { it || splitView == null } ?: true
        }

        fun getFontFolderName(): String {
            return fontFolderName
        }

        fun getFontSizeFactor(): Float {
            return fontSizeFactor
        }

        fun getRtlSymmetric(): Boolean {
            val isRTL = keyboardLayoutSelected.isRTL()
            val installed = keyboardLayoutSelected.isInstalled()
            // True only when symmetry is requested, the layout is RTL and that layout is not
            // installed, matching the condition used by keyboardLayoutOrRTL.
            return if (rtlSymmetric && isRTL) !installed else false
        }

        fun getCrtTerminalLayout(): Boolean {
            // Only the QWERTY_FLEKSY layout can use the terminal layout; the flag is ignored for
            // every other layout.
            return crtTerminalLayout && keyboardLayoutSelected == KeyboardLayout.QWERTY_FLEKSY
        }

        fun getRotateWordPredictionsEnabled(): Boolean {
            // Rotation needs expanded predictions and is off whenever suggestions are shown in the
            // column.
            return rotateWordPredictionsEnabled && expandedWordPredictions && !expandedColumnStyle.showSuggestionsInColumn
        }

        fun getUserNumberRow(): Boolean {
            // A null preference counts as off, and the row is only used when the layout has one.
            return userNumberRow == true && keyboardLayoutSelected.hasNumberRow()
        }

        fun getBorderRadius(): Int {
            // Values outside 0..2 are treated as 2, so the result is always 4, 12 or 20; for
            // example 1 gives 1 * 8 + 4 = 12, and -3 or 9 give 20.
            return (if (borderRadius in 0..2) borderRadius else 2) * 8 + 4
        }
    }
}
