package app.language

import android.content.Context
import android.util.Log
import co.quavinia.fleksy.core.common.extensions.set.get
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration.LanguageOrderMode
import co.quavinia.fleksy.services.amazon.AmazonS3FileProvider
import co.quavinia.fleksy.services.languages.CoreLanguageManager
import io.reactivex.Completable
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import app.keyboard2.KeyboardController

@Singleton
class LanguageSwitcher @Inject constructor(
    val context: Context,
    private val serviceControllerProvider: Provider<KeyboardController>,
    val coreLanguageManager: CoreLanguageManager
) {

    /**
     * Must be set by updateConfiguration before advance or retreat is called, or access throws.
     */
    lateinit var orderMode: KeyboardConfiguration.LanguageOrderMode
    lateinit var currentLanguage: String
    /**
     * Resolved lazily, on first use, so the controller is only fetched from the provider when a
     * switch or refresh first needs it.
     */
    val serviceControllerLazy: Lazy<KeyboardController> =
        lazy { serviceControllerProvider.get() }
    var availableLocales: Set<String> = setOf()

    /**
     * Update the LanguageSwitcher with new preferences.
     */
    fun updateConfiguration(configuration: KeyboardConfiguration) {
        currentLanguage = configuration.currentLocale
        orderMode = configuration.language.orderMode

        // Locales persist across calls: any previously available locale stays if still in the
        // available list and among the user languages, and user languages are added; locales no
        // longer available, or removed by the user, are dropped.
        availableLocales = availableLocales
            .union(configuration.language.userLanguages.map { it.locale })
            .intersect(configuration.language.available.map { it.locale })
            .intersect(configuration.language.userLanguages.map { it.locale })
    }

    /**
     * Switches to the language at the given offset from the current language in the list of
     * available languages.
     *
     * @param offset The number of languages ahead of or behind the current language in the user's
     *   language list.
     */
    fun switchByOffset(offset: Int) {
        val locale = localeAtOffset(offset)
        val service = serviceControllerLazy.value

        service.setLanguageByLocale(locale)
    }

    /**
     * Returns the locale n positions from the current locale in the user's language list.
     *
     * @param offset The number of languages ahead of or behind the current language in the user's
     *   language list.
     * @return The locale that is moved from the current language by the amount specified.
     */
    fun localeAtOffset(offset: Int): String {
        val languages = availableLocales
        val numLanguages = languages.size

        // Adding numLanguages keeps the index non-negative for offset -1. With 3 locales and
        // current at index 0, offset -1 gives (0 + 3 - 1) % 3 = 2. If currentLanguage is absent,
        // indexOf is -1, so +1 lands on index 0. An empty set makes the modulo divide by zero.
        return languages.get(
            (languages.indexOf(currentLanguage) + numLanguages + offset) % numLanguages
        )
    }

    /**
     * Completable representing the download of the specified locale.
     *
     * @param locale Locale to begin downloading
     */
    fun downloadLanguage(locale: String): Completable = Completable.create { emitter ->
        coreLanguageManager.downloadLanguage(
            locale,
            AmazonS3FileProvider.CompletableDownloadListener(emitter)
        )
    }

    /**
     * Failures are only logged, so a partial download never surfaces as an error to the caller.
     */
    fun logDownloadFailure(e: Throwable) {
        Log.w("Fleksy", "Automatic download did not fully complete: ${e.message}")
    }

    /**
     * Switch to the next language using the selected language order mode.
     */
    fun advance() = when (orderMode) {
        // DYNAMIC moves forward through the list and STATIC moves backward; retreat mirrors this.
        LanguageOrderMode.DYNAMIC -> switchByOffset(+1)
        LanguageOrderMode.STATIC -> switchByOffset(-1)
        else -> {
        }
    }

    /**
     * Switch to the previous language using the selected language order mode.
     */
    fun retreat() = when (orderMode) {
        LanguageOrderMode.DYNAMIC -> switchByOffset(-1)
        LanguageOrderMode.STATIC -> switchByOffset(+1)
        else -> {
        }
    }
}
