package co.quavinia.fleksy.core.keyboard

import co.quavinia.fleksy.core.feedback.SoundMode
import co.quavinia.fleksy.core.feedback.VibrationMode
import co.quavinia.fleksy.core.languages.KeyboardLanguage
import co.quavinia.fleksy.core.prediction.strategy.CoreContainerStrategy

class KeyboardConfiguration(
    val shortcuts: ShortcutsConfiguration = ShortcutsConfiguration()) {

    data class MonitorConfiguration(
        val extractionMode: ExtractionMode = ExtractionMode.DISABLED,
        val composing: Boolean = false,
        val input: Boolean = false
    )

    /**
     * recent is a Set, so a duplicate entry collapses to one.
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

    data class FeedbackConfiguration(
        val soundMode: SoundMode = SoundMode.Silent,
        val vibrationMode: VibrationMode = VibrationMode.Haptic(true)
    )

    data class ShortcutsConfiguration(
        val shortcuts: Map<String, String> = emptyMap()
    )

    /**
     * Both values default to null, so an empty configuration carries no license.
     */
    data class  LicenseConfiguration(val licenseKey: String? = null, val licenseSecret: String? = null)

    /**
     * NEUTRAL carries a null meta, so any reader of meta must handle null for the default tone.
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
     * meta is a vararg array and its length varies: NEUTRAL has one entry, WOMAN and MAN have
     * three each.
     */
    enum class EmojiGender(internal vararg val meta: String) {
        NEUTRAL("\uD83E\uDDD1"),
        WOMAN("\uD83D\uDC69", "♀", "\uD83D\uDC75"),
        MAN("\uD83D\uDC68", "♂", "\uD83D\uDC74")
    }

    enum class ExtractionMode {
        DISABLED,
        EXTRACTED,
        AGGREGATE
    }

    enum class LanguageOrderMode {
        STATIC,
        DYNAMIC
    }

    companion object {

        /**
         * Built once on first access and then shared; the default lazy mode synchronizes, so
         * concurrent first reads still get a single instance. CoreContainerFactory must act as a
         * no-argument initializer returning the strategy.
         */
        val coreContainerStrategy: CoreContainerStrategy by lazy(CoreContainerFactory)

        /**
         * Default language configuration for the keyboard. English, qwerty.
         */
        val DEFAULT_KEYBOARD_LANGUAGE = KeyboardLanguage("en-US", "QWERTY")
    }
}
