/*
 * Holds the keyboard's settings as one tree: KeyboardConfiguration groups one nested data class
 * per area, and every field has a default so callers set only what they need by name. The derived
 * properties read the language and features sections on each call, so they follow later changes to
 * the mutable language fields. Data capture comes in two shapes: the sealed DataCaptureMode taken
 * by the primary constructor, and the deprecated CaptureConfiguration, which the secondary
 * constructor converts in and the capture getter rebuilds from dataCapture. LanguageConfiguration
 * is the only section with internal mutable state, and its own methods keep current and available
 * in step.
 */
package co.quavinia.fleksy.core.keyboard

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.View
import co.quavinia.fleksy.core.feedback.SoundMode
import co.quavinia.fleksy.core.feedback.VibrationMode
import co.quavinia.fleksy.core.keyboard.models.EventDataConfiguration
import co.quavinia.fleksy.core.keyboard.models.FLDataConfiguration
import co.quavinia.fleksy.core.languages.KeyboardLanguage
import co.quavinia.fleksy.core.languages.LanguageRepository
import co.quavinia.fleksy.core.prediction.model.PredictionModelType
import co.quavinia.fleksy.core.prediction.strategy.CoreContainerStrategy
import co.quavinia.fleksy.core.prediction.strategy.PredictionStrategy
import co.quavinia.fleksy.core.speech.SpeechMode
import co.quavinia.fleksy.core.themes.KeyboardTheme
import co.quavinia.fleksy.core.topbar.extensions.ExtensionBar
import co.quavinia.fleksy.core.ui.KeyboardFont
import co.quavinia.fleksyapps.core.KeyboardApp
import java.util.concurrent.TimeUnit

/**
 * Every parameter has a default, so KeyboardConfiguration() gives capture Disabled, the default
 * language and default values for every other section.
 */
data class KeyboardConfiguration(
        val language: LanguageConfiguration = LanguageConfiguration(),
        val typing: TypingConfiguration = TypingConfiguration(),
        val privacy: PrivacyConfiguration = PrivacyConfiguration(),
        val style: StyleConfiguration = StyleConfiguration(),
        val features: FeaturesConfiguration = FeaturesConfiguration(),
        val predictions: PredictionsConfiguration = PredictionsConfiguration(),
        val legacy: LegacyConfiguration = LegacyConfiguration(),
        val dataCapture: DataCaptureMode = DataCaptureMode.Disabled,
        val monitor: MonitorConfiguration = MonitorConfiguration(),
        val emoji: EmojiConfiguration = EmojiConfiguration(),
        val extensions: ExtensionsConfiguration = ExtensionsConfiguration(),
        val feedback: FeedbackConfiguration = FeedbackConfiguration(),
        val apps: AppsConfiguration = AppsConfiguration(),
        val shortcuts: ShortcutsConfiguration = ShortcutsConfiguration(),
        val watermark: WatermarkConfiguration = WatermarkConfiguration(),
        val license: LicenseConfiguration = LicenseConfiguration()
) {

    /**
     * capture has no default, so a call that omits it resolves to the primary constructor. A call
     * that passes it converts through toCaptureMode: enabled=false becomes Disabled and
     * enabled=true becomes SessionBased.
     */
    @Deprecated("Use an initialization that uses the 'dataCapture' parameter")
    constructor(
        language: LanguageConfiguration = LanguageConfiguration(),
        typing: TypingConfiguration = TypingConfiguration(),
        privacy: PrivacyConfiguration = PrivacyConfiguration(),
        style: StyleConfiguration = StyleConfiguration(),
        features: FeaturesConfiguration = FeaturesConfiguration(),
        predictions: PredictionsConfiguration = PredictionsConfiguration(),
        legacy: LegacyConfiguration = LegacyConfiguration(),
        capture: CaptureConfiguration,
        monitor: MonitorConfiguration = MonitorConfiguration(),
        emoji: EmojiConfiguration = EmojiConfiguration(),
        extensions: ExtensionsConfiguration = ExtensionsConfiguration(),
        feedback: FeedbackConfiguration = FeedbackConfiguration(),
        apps: AppsConfiguration = AppsConfiguration(),
        shortcuts: ShortcutsConfiguration = ShortcutsConfiguration(),
        watermark: WatermarkConfiguration = WatermarkConfiguration(),
        license: LicenseConfiguration = LicenseConfiguration(),
    ) : this(language, typing, privacy, style,
        features, predictions, legacy, capture.toCaptureMode(), monitor, emoji, extensions,
        feedback, apps, shortcuts, watermark, license
    )

    @Deprecated("Use 'dataCapture' instead")
    val capture: CaptureConfiguration get() = dataCapture.let {
        // EventBased and Disabled both map to CaptureConfiguration(false) with its other defaults,
        // so an EventBased mode cannot be seen through this getter. SessionBased maps field for
        // field, and passing that result back through toCaptureMode yields an equal SessionBased.
        when (it) {
            is DataCaptureMode.SessionBased -> CaptureConfiguration(
                enabled = true,
                location = it.location,
                logEvents = it.logEvents,
                dataConfiguration = it.configuration,
                sendDataEvents = it.sendDataEvents,
                storeData = it.storeData
            )
            else -> CaptureConfiguration(false)
        }
    }

    /**
     * Read from language.current on every access; current is a var, so the value changes when the
     * current language is replaced.
     */
    val currentLayout get() = language.current.layout

    val currentLocale get() = language.current.locale


    /**
     * True only when suggestions are on and capture is Disabled. Either EventBased or SessionBased
     * capture turns it off even when features.suggestions is true.
     */
    val useWordSuggestions: Boolean
        get() = features.suggestions && dataCapture is DataCaptureMode.Disabled

    /**
     * Exact string comparison against JAPANESE_LOCALE, so a locale written as "ja" alone does not
     * match.
     */
    fun isJapaneseLocale(): Boolean = currentLocale == JAPANESE_LOCALE

    companion object {
        /**
         * Separate from TypingConfiguration.longPressDelay, whose default is the literal 300, so
         * changing one leaves the other as it is.
         */
        const val DEFAULT_LONG_PRESS_DELAY = 300L
        const val JAPANESE_LOCALE = "ja-JP"
        const val DEFAULT_LOCALE = "en-US"
        /**
         * Assigned by LanguageConfiguration on fallback and compared with == in
         * isOnlyDefaultAvailable.
         */
        val DEFAULT_KEYBOARD_LANGUAGE = KeyboardLanguage(DEFAULT_LOCALE, "QWERTY")

        /**
         * Built by the CoreContainerFactory initializer on first access and reused afterwards.
         * Because PredictionsConfiguration uses it as its default strategy, every default
         * PredictionsConfiguration shares this one instance. Kotlin's lazy is synchronized by
         * default, so concurrent first accesses still build it only once.
         */
        val coreContainerStrategy: CoreContainerStrategy by lazy(CoreContainerFactory)
    }

    /**
     * userLanguages defaults to a one-item list of current, and available defaults to
     * userLanguages, so a bare LanguageConfiguration() puts all three on the default language.
     * current and available are constructor vars, so the methods below change the instance in
     * place, and with it its equals and hashCode.
     */
    data class LanguageConfiguration(
        var current: KeyboardLanguage = DEFAULT_KEYBOARD_LANGUAGE,
        val userLanguages: List<KeyboardLanguage> = listOf(current),
        val automaticDownload: Boolean = false,
        val repository: LanguageRepository? = null,
        val orderMode: LanguageOrderMode = LanguageOrderMode.DYNAMIC,
        internal var available: List<KeyboardLanguage> = userLanguages
    ) {
        /**
         * A body property, so it is outside equals and copy. copy(current = x) gives the new
         * instance x here, not the value held by the instance being copied.
         */
        internal val originalCurrentLanguage: KeyboardLanguage = current

        /**
         * True when at most one language is available and current is the default. For example,
         * available is empty after filtering and current has already been reset to the default.
         */
        internal fun isOnlyDefaultAvailable(): Boolean =
            available.size <= 1 && current == DEFAULT_KEYBOARD_LANGUAGE

        /**
         * With two or more available, current is removed and the first remaining entry becomes
         * current: available [A, B, C] with current B gives [A, C] and current A. minus drops only
         * the first occurrence, and if current is absent nothing is removed but current still
         * becomes the first entry. With one or none, it falls back to the default language as the
         * sole available entry.
         */
        internal fun removeCurrentLanguageOrFallbackToDefault() {
            if (available.size > 1) {
                available = available - current
                current = available.first()
            } else {
                current = DEFAULT_KEYBOARD_LANGUAGE
                available = listOf(current)
            }
        }

        /**
         * Keeps the order of userLanguages and drops each one whose locale is not in the set.
         * available can end up empty, which removeCurrentLanguageOrFallbackToDefault handles by
         * falling back. current is not touched here, so it can end up outside available.
         */
        internal fun updateAvailableLanguages(availableLocales: Set<String>) {
            available = userLanguages.filter { it.locale in availableLocales }
        }
    }

    /**
     * TypingConfiguration.holdMode defaults to POP.
     */
    enum class HoldMode {
        LAYOUT,
        POP
    }

  /**
   * Timing fields are Long values; keitaiDelayMs defaults to TimeUnit.SECONDS.toMillis(1), which
   * is 1000 ms. maxPopColumns defaults to 4 and swipeTriggerFactor to 0.5.
   */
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

    /**
     * All three switches are off unless set.
     */
    data class PrivacyConfiguration(
        val trackingEnabled: Boolean = false,
        val updateNoiseEstimation: Boolean = false,
        val reportAnalytics: Boolean = false
    )

    data class StyleConfiguration @JvmOverloads constructor(
            val keyboardSize: KeyboardSize = KeyboardSize.MEDIUM,
            val themeKey: String? = null,
            val darkThemeKey: String? = null,
            val outlines: Boolean = true,
            val colorizeEnter: Boolean = true,
            @Suppress("DEPRECATION")
            @Deprecated("Use keyboardTypeface")
            val userFont: KeyboardFont = KeyboardFont.ROBOTO_REGULAR,
            val keyboardTypeface: Typeface? = null,
            val useStandardLayoutSystem: Boolean = false,
            val forceTheme: KeyboardTheme? = null,
            val forceDarkTheme: KeyboardTheme? = null,
            val themeImagesPath: String? = null,
            val userImagesPath: String? = null,
            val keyboardInsets: KeyboardInsets? = null,
            val animateTiles: Boolean = true,
            val spacebarLogo: Drawable? = null,
            val spacebarStyle: SpacebarStyle = SpacebarStyle.Automatic,
            val fitSpacebarLogo: Boolean = true,
            val swipeDuration: Long = 800,
            val hoverStyle: HoverStyle? = null,
            val hoverTileSizeFactor: Float = 1.0F,
            val drawHomeRow: Boolean = false,
            val defaultJsonTiles: List<Icon>? = null,
            val forceJsonTiles: List<Icon>? = null,
            val firstRowHints: Boolean = false,
            val allRowsHints: Boolean = false,
            val keyboardFontRatio: Float = 1.0F,
    ) {

        /**
         * Returns a copy of this configuration with [forceTheme] replaced. To reset it,
         * pass null.
         *
         * @param keyboardTheme the theme to force
         */
        fun applyForcedTheme(keyboardTheme: KeyboardTheme?): StyleConfiguration {
            // Data class copy is shallow, so the drawables, typefaces and themes are shared with
            // this instance rather than duplicated.
            return copy(forceTheme = keyboardTheme)
        }
    }

    /**
     * Whether a watermark is shown, and its image. Disabled by default.
     */
    data class WatermarkConfiguration(
            val enabled: Boolean = false,
            val image: Drawable? = null,
    )

    /**
     * Define the list of KeyboardApp to show
     *
     * @param keyboardApps List of KeyboardApp to display
     * @param shareAuthority Authority used to share content
     * @param shareDirectory The directory where to store shared contents
     * @param showAppsInCarousel Allow users to see the list of apps
     * @param showAppsOnStart Show the apps panel when the keyboard starts
     */
    data class AppsConfiguration(
        val keyboardApps: List<KeyboardApp> = emptyList(),
        val shareAuthority: String? = null,
        val shareDirectory: String = "SharedContent",
        val shareContentExpiration: Long = TimeUnit.DAYS.toMillis(1),
        val showAppsInCarousel: Boolean = true,
        val showAppsOnStart: Boolean = false,
        val topBarOverlay: View? = null
    )

    /**
     * Configures the prediction models, the strategy used for them
     * and how suggestions are shown
     */
    data class PredictionsConfiguration(
        val predictionTypes: List<PredictionModelType> = listOf(PredictionModelType.WORD),
        val predictionStrategy: PredictionStrategy = coreContainerStrategy,
        val showEnteredText: Boolean = true,
        val showEmojiSuggestions: Boolean = false
    )

    /**
     * Higher level features can be enabled here
     *
     * @param suggestions Allow the keyboard to suggest words while typing
     * @param suggestionGestures Allows for keyboard suggestions swipe
     * @param nsp Enables next sequence prediction
     * @param emojiPrediction Enables emoji prediction as you type
     * @param textToSpeech Enables text-to-speech for speaking out text as the user types
     * @param keyboardOverlay The keyboard overlay
     */
    data class FeaturesConfiguration(
        val suggestions: Boolean = false,
        val suggestionGestures: Boolean = suggestions,
        @Deprecated("nsp is deprecated")
        val nsp: Boolean = false,
        val emojiPrediction: Boolean = false,
        val textToSpeech: Boolean = false,
        val speechMode: SpeechMode = SpeechMode.SystemIME,
        val maxTextToSpeechQueuedUtterances: Int = 2,
        val keyboardOverlay: KeyboardOverlay? = null
    )

    /** Legacy layout options */
    data class LegacyConfiguration(
        val useLegacyLayout: Boolean = false,
        val useAllAccents: Boolean = false,
        val swapEnterDelete: Boolean = false
    )

    /** Configuration for the extensions bar */
    data class ExtensionsConfiguration(
        val showExtensions: Boolean = true,
        val extensions: List<ExtensionBar> = listOf(ExtensionBar.Predictions),
        val defaultIndex: Int = 0
    )

    /**
     * Legacy data tracking configuration.
     */
    @Deprecated("Use DataCaptureMode instead", level = DeprecationLevel.WARNING)
    data class CaptureConfiguration(
        val enabled: Boolean = false,
        val location: String = "resources",
        val logEvents: Boolean = false,
        val dataConfiguration: FLDataConfiguration? = FLDataConfiguration(),
        val sendDataEvents: Boolean = false,
        val storeData: Boolean = true
    ) {
        // A null dataConfiguration is replaced by a new FLDataConfiguration(), since SessionBased
        // requires a non-null value. The remaining fields are passed by position as location,
        // logEvents, sendDataEvents, storeData, so the order must match SessionBased's
        // constructor.
        internal fun toCaptureMode(): DataCaptureMode {
            return if (enabled) {
                DataCaptureMode.SessionBased(
                    location,
                    logEvents,
                    sendDataEvents,
                    storeData,
                    dataConfiguration ?: FLDataConfiguration()
                )
            } else {
                // enabled=false discards every other field, so values such as location or
                // storeData set on this instance are lost.
                DataCaptureMode.Disabled
            }
        }
    }

    /** Options for data capture */
    sealed class DataCaptureMode {
        /** No data is captured */
        object Disabled : DataCaptureMode()

        /** Data is captured per event */
        data class EventBased(
            val configuration: EventDataConfiguration = EventDataConfiguration()
        ) : DataCaptureMode()

        /** Data is captured per session */
        data class SessionBased(
            /** Directory for capture data storage **/
            val location: String = "resources",

            val logEvents: Boolean = false,

            val sendDataEvents: Boolean = false,

            val storeData: Boolean = true,

            /** specific configuration for logged data */
            val configuration: FLDataConfiguration = FLDataConfiguration()
        ): DataCaptureMode()
    }

    /**
     * Defaults leave extraction DISABLED and both composing and input false.
     */
    data class MonitorConfiguration(
        val extractionMode: ExtractionMode = ExtractionMode.DISABLED,
        val composing: Boolean = false,
        val input: Boolean = false
    )

    /**
     * recent and variations start empty. The skin tone and gender defaults are the NEUTRAL entries
     * of the enums below.
     */
    data class EmojiConfiguration(
        val animatePanel: Boolean = true,
        val swipeDownToClose: Boolean = true,
        val keepVariations: Boolean = true,
        val recent: Set<String> = emptySet(),
        val variations: Map<String, String> = emptyMap(),
        val defaultSkinTone: EmojiSkinTone = EmojiSkinTone.NEUTRAL,
        val defaultGender: EmojiGender = EmojiGender.NEUTRAL,
        val androidOnly: Boolean = true,
        val addsSpaceAfterEmojiKey: Boolean = true
    )

    /**
     * Defaults to SoundMode.Silent with VibrationMode.Haptic(true).
     */
    data class FeedbackConfiguration(
        val soundMode: SoundMode = SoundMode.Silent,
        val vibrationMode: VibrationMode = VibrationMode.Haptic(true)
    )

    /**
     * Empty by default, so no shortcuts exist unless a map is supplied.
     */
    data class ShortcutsConfiguration(
        val shortcuts: Map<String, String> = emptyMap()
    )

    /**
     * Both values stay null unless supplied.
     */
    data class  LicenseConfiguration(val licenseKey: String? = null, val licenseSecret: String? = null)

    /**
     * meta is null only for NEUTRAL; every other tone carries exactly one string.
     */
    enum class EmojiSkinTone(internal val meta: String?) {
        NEUTRAL(null),
        LIGHT("\uD83C\uDFFB"),
        MEDIUM_LIGHT("\uD83C\uDFFC"),
        MEDIUM("\uD83C\uDFFD"),
        MEDIUM_DARK("\uD83C\uDFFE"),
        DARK("\uD83C\uDFFF")
    }

    /**
     * vararg lets each entry carry any number of strings, read as an Array<out String>. NEUTRAL
     * has one, while WOMAN and MAN have three each.
     */
    enum class EmojiGender(internal vararg val meta: String) {
        NEUTRAL("\uD83E\uDDD1"),
        WOMAN("\uD83D\uDC69", "♀", "\uD83D\uDC75"),
        MAN("\uD83D\uDC68", "♂", "\uD83D\uDC74")
    }

    /**
     * MonitorConfiguration.extractionMode defaults to DISABLED.
     */
    enum class ExtractionMode {
        DISABLED,
        EXTRACTED,
        AGGREGATE
    }

    /**
     * LanguageConfiguration.orderMode defaults to DYNAMIC.
     */
    enum class LanguageOrderMode {
        STATIC,
        DYNAMIC
    }
}
