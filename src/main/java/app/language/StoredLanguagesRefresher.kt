package app.language

import co.quavinia.fleksy.core.languages.KeyboardLanguage
import co.quavinia.fleksy.services.languages.LanguageResource

/**
 * Callback for the list of languages which we have downloaded - updates the available languages
 * and switches language as necessary.
 */
class StoredLanguagesRefresher(
    private val switcher: LanguageSwitcher,
    private val language: KeyboardLanguage?
) : (Map<String, LanguageResource>?) -> Unit {

    override fun invoke(storedLanguageResources: Map<String, LanguageResource>?) {
        val serviceController = switcher.serviceControllerLazy.value

        // The available languages are replaced by the stored keys, and become empty when the map
        // is null, before the configuration is applied.
        serviceController
            .configuration
            .language
            .updateAvailableLanguages(storedLanguageResources?.keys.orEmpty())
        serviceController.updateConfiguration(serviceController.configuration)

        language.let {
            // The switch is skipped when the configured language is already current, which avoids
            // a redundant switch.
            if (it != null && it.locale != switcher.currentLanguage) {
                switcher.serviceControllerLazy.value.switchLanguage(it)
            }
        }
    }
}
