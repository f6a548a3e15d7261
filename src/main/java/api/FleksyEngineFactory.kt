/*
 * Builds the engine instance for the configuration's current locale and also produces the settings
 * map that engine uses. createEngine looks up the locale's language resource, picks a layout, and
 * has buildApi open the pack either as an asset descriptor or as a file path. If neither works,
 * buildApi requests a download and returns null. Any failure goes to createEngineWithFallback,
 * which mutates the configuration's language list, publishes a LanguageNotAvailable event and
 * calls createEngine again. The loop ends when an engine is built or only the default language is
 * left.
 */
package api

import android.content.Context
import android.content.res.Configuration
import app.keyboard2.FleksyInputListener
import co.quavinia.fleksy.core.bus.EventBus
import co.quavinia.fleksy.core.bus.events.ConfigurationEvent
import co.quavinia.fleksy.core.common.DeviceUtils
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration
import co.quavinia.fleksy.services.languages.CoreLanguageManager
import co.quavinia.fleksy.services.languages.LanguageResource
import com.google.gson.Gson
import com.sylato.fleksy.api.FLEnums
import com.sylato.fleksy.api.FLUserWordManager
import com.sylato.fleksy.api.FleksyAPI
import com.sylato.fleksy.api.Shortcut
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FleksyEngineFactory @Inject constructor(
    private val context: Context,
    private val eventBus: EventBus,
    private val gson: Gson,
    private val languageManager: CoreLanguageManager
) {

    /**
     * Returns null only when every retry fails and the fallback reports that only the default
     * language remains; the configuration passed in may have its language changed along the way.
     */
    fun createEngine(
        configuration: KeyboardConfiguration,
        wordManager: FLUserWordManager,
        listener: FleksyInputListener,
        bundlePath: String
    ): FleksyAPI? {
        val langRes = languageManager.languageResourceFor(configuration.currentLocale)

        return when {
            langRes != null -> {
                val currentLayout = configuration.currentLayout
                // Keeps the configured layout only if the resource lists it; for example, a stale
                // layout name that the pack does not contain falls back to defaultLayout.
                val layout = langRes.layouts.firstOrNull { it == currentLayout }
                    ?: langRes.defaultLayout

                val api = buildApi(langRes, layout, configuration, wordManager, listener, bundlePath)
                // Tracking, the data stream, noise estimation and shortcuts are applied only to a
                // freshly built engine; a null result skips them.
                api?.apply {
                    setIsTracking(configuration.privacy.trackingEnabled)
                    startDataCollectionStream()
                    // Noise estimation is on when either the noise flag or the analytics flag is
                    // set.
                    setUpdateNoiseEstimation(configuration.privacy.updateNoiseEstimation || configuration.privacy.reportAnalytics)
                    addWordShortcuts(configuration.shortcuts.shortcuts.map { Shortcut(it.key, it.value) }.toTypedArray())
                }

                // A null engine here includes the case where buildApi has just requested a
                // download, so the fallback still switches away from the current language.
                api ?: createEngineWithFallback(configuration, wordManager, listener, bundlePath)
            }

            else -> createEngineWithFallback(configuration, wordManager, listener, bundlePath)
        }
    }

    private fun createEngineWithFallback(
        config: KeyboardConfiguration,
        wordManager: FLUserWordManager,
        inputListener: FleksyInputListener,
        resDir: String
    ): FleksyAPI? {
        // Returns without publishing an event, which ends the createEngine and fallback recursion.
        if (config.language.isOnlyDefaultAvailable()) {
            return null
        }

        // Captured before the mutation below, so the event carries both the unavailable locale and
        // the one chosen in its place.
        val currentLang = config.currentLocale
        config.language.removeCurrentLanguageOrFallbackToDefault()
        eventBus.configuration.publish(
            ConfigurationEvent.LanguageNotAvailable(currentLang, config.currentLocale)
        )

        // Recurses with the mutated configuration, so the next attempt targets the new current
        // locale.
        return createEngine(config, wordManager, inputListener, resDir)
    }

    private fun buildApi(
        langRes: LanguageResource,
        layout: String,
        config: KeyboardConfiguration,
        wordManager: FLUserWordManager,
        inputListener: FleksyInputListener,
        resDir: String
    ): FleksyAPI? = when {
        // Asset packs are passed as a file descriptor plus start offset and length, because an
        // asset occupies a region of a larger file rather than a file of its own.
        langRes.isAsset -> {
            context.assets.openFd(langRes.path).let {
                FleksyAPI(
                    inputListener, wordManager,
                    it.fileDescriptor, it.startOffset, it.length,
                    layout, languageManager.defaultDownloadPath,
                    gson.toJson(buildEngineSettings(config)), resDir
                )
            }
        }

        // Packs outside the assets are used by path only when the engine validates them.
        FleksyAPI.isValidLanguagePack(langRes.path) -> {
            FleksyAPI(
                inputListener, wordManager,
                langRes.path, layout, languageManager.defaultDownloadPath,
                gson.toJson(buildEngineSettings(config)), resDir
            )
        }

        else -> {
            // Asks for the pack to be downloaded and returns no engine; the caller then falls back
            // to another language.
            inputListener.controller.serviceController.requestDownload(langRes)
            null
        }
    }

    /**
     * The keys are engine setting names. The map is serialized to JSON by Gson at construction and
     * is also sent as key and value arrays when settings change live. Orientation is read from the
     * context's resources at call time, and dontCorrectAfterPunct is the negation of the
     * autocorrect-after-punctuation option.
     */
    fun buildEngineSettings(configuration: KeyboardConfiguration): Map<String, Any?> = mapOf(
        "useLegacyLayout" to configuration.legacy.useLegacyLayout,
        "useAllAccents" to configuration.legacy.useAllAccents,
        "swapEnterDelete" to configuration.legacy.swapEnterDelete,
        "FleksyLayout" to if (configuration.typing.isMinimal) FLEnums.FleksyLayout.MINI else FLEnums.FleksyLayout.FULL,
        "useCaseSensitiveLayout" to configuration.typing.caseSensitive,
        "doubleSpaceTapAddsPunct" to configuration.typing.doubleSpaceTapAddsPunctuation,
        "useStandardSystemLayout" to configuration.style.useStandardLayoutSystem,
        "tripleSpaceAddsSpace" to configuration.typing.tripleSpaceAddsSpaceKey,
        "undoCorrectAfterBackspace" to configuration.typing.allowBackspaceToUndoAC,
        "allowAutolearnFromUser" to configuration.typing.autoLearn,
        "dontCorrectAfterPunct" to !configuration.typing.autoCorrectAfterPunctuation,
        "enableEmojiSuggestions" to configuration.predictions.showEmojiSuggestions,
        "keyboardOrientation" to if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) FLEnums.FleksyOrientation.FleksyOrientation_LANDSCAPE else FLEnums.FleksyOrientation.FleksyOrientation_PORTRAIT,
        "deviceIsTablet" to DeviceUtils.isTablet(),
        "addsSpaceAfterEmoji" to configuration.emoji.addsSpaceAfterEmojiKey,
        "useWordSuggestions" to configuration.useWordSuggestions,
    )

}
