package co.quavinia.fleksy.core.keyboard

import co.quavinia.fleksy.core.languages.KeyboardLanguage
import co.quavinia.fleksy.core.prediction.strategy.CoreContainerStrategy

/**
 * Every section has a default, and data capture starts out Disabled unless a mode is passed.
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
     * Kept so callers still passing a CaptureConfiguration compile. capture has no default, which
     * keeps this overload from clashing with the primary constructor when every argument is
     * omitted; it is converted once through toCaptureMode() and not stored.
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

    /**
     * Read-only view over dataCapture. Only the SessionBased mode maps to an enabled
     * CaptureConfiguration; every other mode, including Disabled, maps to
     * CaptureConfiguration(false), so round-tripping through this view can lose which non-session
     * mode was set.
     */
    @Deprecated("Use 'dataCapture' instead")
    val capture: CaptureConfiguration get() = dataCapture.let {
        when (it) {
            is DataCaptureMode.SessionBased -> CaptureConfiguration(
                enabled = true,
                location = it.location,
                logEvents = it.logEvents,
                configuration = it.configuration,
                sendDataEvents = it.sendDataEvents,
                storeData = it.storeData
            )
            else -> CaptureConfiguration(false)
        }
    }

    /**
     * Both accessors read language.current on every call, so they follow any change of current
     * language instead of caching the first value.
     */
    val currentLayout get() = language.current.layout

    val currentLocale get() = language.current.locale


    companion object {
        const val DEFAULT_LONG_PRESS_DELAY = 300L
        const val JAPANESE_LOCALE = "ja-JP"
        const val DEFAULT_LOCALE = "en-US"
        val DEFAULT_KEYBOARD_LANGUAGE = KeyboardLanguage("en-US", "QWERTY")

        /**
         * Created lazily on first access and then shared by every configuration instance, since it
         * lives in the companion rather than in the data class.
         */
        val coreContainerStrategy: CoreContainerStrategy by lazy { CoreContainerStrategy() }
    }
}
