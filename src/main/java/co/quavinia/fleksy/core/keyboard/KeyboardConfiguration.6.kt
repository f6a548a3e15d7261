package co.quavinia.fleksy.core.keyboard

import android.view.View
import co.quavinia.fleksy.core.languages.KeyboardLanguage
import co.quavinia.fleksy.core.prediction.model.PredictionModelType
import co.quavinia.fleksy.core.prediction.strategy.CoreContainerStrategy
import co.quavinia.fleksy.core.prediction.strategy.PredictionStrategy
import co.quavinia.fleksy.core.speech.SpeechMode
import co.quavinia.fleksyapps.core.KeyboardApp
import java.util.concurrent.TimeUnit

/**
 * Every section has a default, so KeyboardConfiguration() yields a full configuration; data class
 * copy() lets a caller override one section and keep the rest.
 */
data class KeyboardConfiguration(
    val language: LanguageConfiguration = LanguageConfiguration(),
    val logs: LogsConfiguration = LogsConfiguration(),
    val permissions: PermissionsConfiguration = PermissionsConfiguration(),
    val apps: AppsConfiguration = AppsConfiguration(),
    val predictions: PredictionsConfiguration = PredictionsConfiguration(),
    val features: FeaturesConfiguration = FeaturesConfiguration()
) {

    /**
     * Members here are shared by every configuration instance, because they live in the companion
     * object rather than on each KeyboardConfiguration.
     */
    companion object {
        // Shared default strategy, created on first use
        val coreContainerStrategy: CoreContainerStrategy by lazy { CoreContainerStrategy() }

        /**
         * This is the one shared default language; changing it affects every configuration that
         * relies on the default.
         */
        val DEFAULT_KEYBOARD_LANGUAGE: KeyboardLanguage = KeyboardLanguage.ENGLISH
    }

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
}
