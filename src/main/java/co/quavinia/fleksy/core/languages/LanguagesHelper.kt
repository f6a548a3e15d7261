/*
 * Gives one entry point for adding, deleting, re-laying-out, switching and downloading keyboard
 * languages through the shared KeyboardController. Every function except storedLocales reads the
 * controller afresh. When the controller is absent, each one does nothing, returns null or false,
 * or reports null. Configuration edits share one pattern: copy the current configuration with
 * edited userLanguages and available lists, then push it through updateConfiguration before any
 * language switch. Resource lookups go through the language manager's core manager and deliver
 * their results through callbacks.
 */
package co.quavinia.fleksy.core.languages

import android.content.Context
import co.quavinia.fleksy.core.common.extensions.set.get
import co.quavinia.fleksy.services.amazon.DownloadListener
import co.quavinia.fleksy.services.languages.CoreLanguageManager
import co.quavinia.fleksy.services.languages.LanguageResource
import app.keyboard2.KeyboardController
import app.keyboard2.LanguageListCallback
import app.language.LocaleResourceCallback
import java.io.IOException

object LanguagesHelper {

    /**
     * Re-read on every access rather than cached, so it always reflects the current, possibly
     * null, KeyboardController.instance.
     */
    private val controller: KeyboardController?
        get() = KeyboardController.instance

    fun addLanguage(keyboardLanguage: KeyboardLanguage) {
        // Removing any entry with the same locale before appending keeps locales unique and moves
        // the new entry to the end. For example, adding a new es-ES layout to [en-US, es-ES] gives
        // [en-US, es-ES(new)].
        controller?.let { c ->
            c.updateConfiguration(c.configuration.copy(
                    language = c.configuration.language.copy(
                            userLanguages = c.configuration.language.userLanguages
                                    .filter { it.locale != keyboardLanguage.locale } + keyboardLanguage,
                            available = c.configuration.language.available
                                    .filter { it.locale != keyboardLanguage.locale } + keyboardLanguage
                    )))
            c.switchLanguage(keyboardLanguage)
        }
    }

    fun availableLanguages(onLanguagesLoaded: (Map<String, LanguageResourceFiles>?) -> Unit) {
        // A local copy lets the null check smart-cast and uses the same instance for both the
        // check and the call.
        val controller = controller
        if (controller == null) {
            // Null here means no controller was available.
            onLanguagesLoaded(null)
        } else {
            controller.languageManager.coreLanguageManager.availableLanguages(
                    LanguageListCallback(onLanguagesLoaded))
        }
    }

    fun availableResources(callback: ((Map<String, LanguageResource>) -> Unit)? = null) {
        // The callback is optional and only fires with non-null resources, so calling this with no
        // argument just refreshes the stored list.
        controller?.languageManager?.coreLanguageManager?.refreshStoredLanguages { resources ->
            resources?.let { callback?.invoke(it) }
        }
    }

    /**
     * Returns null without a controller. It returns currentLocale when the locale isn't among
     * userLanguages, and the new current locale after a deletion. It returns the locale itself
     * when deletion was skipped, e.g. deleting en-US when availableLocales is just [en-US].
     */
    fun deleteLanguage(language: String): String? {
        return controller?.let { c ->
            val languageToDelete: KeyboardLanguage =
                    c.configuration.language.userLanguages.firstOrNull { it.locale == language }
                            ?: return c.configuration.currentLocale
            val languageManager = c.languageManager
            // Staying null marks the skipped-deletion case.
            var newLanguage: String? = null
            // The only remaining language is never deleted
            if (languageManager.availableLocales.size == 1 && languageManager.availableLocales.get(0) == language) {
            } else {
                languageManager.coreLanguageManager.deleteLanguage(language)
                if (languageManager.currentLanguage == language) {
                    // When the current language is deleted, the locale at offset 1 becomes the
                    // replacement.
                    newLanguage = languageManager.localeAtOffset(1)
                } else {
                    newLanguage = languageManager.currentLanguage
                }
            }
            newLanguage?.let {
                // setLanguageByLocale runs only when the active locale actually changes.
                if (c.configuration.currentLocale != it) {
                    c.setLanguageByLocale(it)
                }
                // List minus removes the first element equal to languageToDelete from each list.
                c.updateConfiguration(c.configuration.copy(
                        language = c.configuration.language.copy(
                                userLanguages = c.configuration.language.userLanguages - languageToDelete,
                                available = c.configuration.language.available - languageToDelete
                        )
                ))
                // The deleted pack leaves the list of stored languages.
                languageManager.coreLanguageManager.refreshStoredLanguages()
                // A non-local return from deleteLanguage, since let is inline.
                return it
            }
            // Reached only when deletion was skipped.
            return language
        }
    }

    fun isSwipeModelAvailable(): Boolean {
        return controller?.apiManager?.isSwipeModelAvailable() ?: false
    }

    fun languageResourceDetails(languageCode: String, callback: (LanguageResource) -> Unit) {
        controller?.let { c ->
            val languageManager = c.languageManager
            // The callback runs only when a non-null resource arrives for languageCode.
            languageManager.coreLanguageManager.refreshStoredLanguages(LocaleResourceCallback({ it?.let(callback) }, languageCode))
        }
    }

    fun updateLanguageLayout(language: KeyboardLanguage) {
        controller?.let { c ->
            c.updateConfiguration(c.configuration.copy(
                    language = c.configuration.language.copy(
                            userLanguages = c.configuration.language.userLanguages
                                    .map { if (it.locale == language.locale) language else it },
                            available = c.configuration.language.available
                                    .map { if (it.locale == language.locale) language else it }
                    )))
            // Switching only for the active locale makes its new layout take effect at once.
            if (language.locale == c.configuration.currentLocale) {
                c.switchLanguage(language)
            }
        }
    }

    fun changeLanguage(language: KeyboardLanguage) {
        controller?.switchLanguage(language)
    }

    fun downloadLanguage(language: String, listener: DownloadListener) {
        controller?.downloadLanguage(language, listener)
    }

    fun downloadLanguage(language: String, callback: () -> Unit) {
        // Errors are not passed to callback, so it fires only on success.
        controller?.downloadLanguage(language, CompletionCallback(callback))
    }

    @Throws(IOException::class)
    fun storedLocales(context: Context): Set<String> {
        return CoreLanguageManager.storedLocales(context)
    }
}
