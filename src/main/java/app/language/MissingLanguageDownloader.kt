/*
 * Compares the configured locales with the stored resource keys and downloads whatever is missing;
 * once every download succeeds, it refreshes the stored languages through a
 * StoredLanguagesRefresher so the configured language can be selected.
 */
package app.language

import co.quavinia.fleksy.core.languages.KeyboardLanguage
import co.quavinia.fleksy.services.languages.LanguageResource
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Callback that downloads the keyboard languages missing from storage.
 */
class MissingLanguageDownloader(
    private val languages: List<KeyboardLanguage>,
    private val switcher: LanguageSwitcher,
    private val language: KeyboardLanguage
) : (Map<String, LanguageResource>?) -> Unit {

    override fun invoke(storedLanguageResources: Map<String, LanguageResource>?) {
        val availableLanguages: List<String> = languages.map { it.locale }
        // Example: locales [en, de] with stored keys {en} leave [de]; a null map means every
        // locale is downloaded.
        val missingLanguages = availableLanguages.minus(storedLanguageResources?.keys.orEmpty())

        if (missingLanguages.isNotEmpty()) {
            // A max concurrency of 1 runs the downloads one after another; delaying errors lets
            // later downloads continue after a failure and reports it at the end.
            val missingLanguageDownloads = Flowable.fromIterable(missingLanguages)
                .flatMapCompletable(switcher::downloadLanguage, true, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

            // The refresh runs only if all downloads complete; otherwise the failure is logged
            // instead.
            missingLanguageDownloads.subscribe(
                { refreshAndSelect(switcher, language) },
                switcher::logDownloadFailure
            )
        }
    }

    private fun refreshAndSelect(
        switcher: LanguageSwitcher,
        configuredLanguage: KeyboardLanguage
    ) {
        switcher.coreLanguageManager.refreshStoredLanguages(
            StoredLanguagesRefresher(switcher, configuredLanguage)
        )
    }
}
