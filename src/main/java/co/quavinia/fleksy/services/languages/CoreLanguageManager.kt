package co.quavinia.fleksy.services.languages

import android.content.Context
import co.quavinia.fleksy.services.amazon.AmazonS3ClientWrapper
import co.quavinia.fleksy.services.amazon.DownloadListener
import co.quavinia.fleksy.services.interfaces.ServicesEngineInterface
import co.quavinia.fleksy.services.languages.models.LanguagesManifest
import co.quavinia.fleksy.services.languages.models.Version
import com.google.gson.Gson
import javax.inject.Provider

/**
 * The language packs: those stored on the device or bundled in the assets, and those listed in the
 * storage manifest that can be downloaded.
 */
class CoreLanguageManager(
    context: Context,
    s3ClientProvider: Provider<AmazonS3ClientWrapper>,
    engineProvider: Provider<ServicesEngineInterface>
) {

    companion object {
        /**
         * The storage bucket holding the manifest and the packs.
         */
        private const val BUCKET = "keyboard-language-resources"

        /**
         * Needs only a Context, so it works before a manager is built or initialized.
         */
        fun storedLocales(context: Context): Set<String> = LanguageResourceProvider.storedLocales(context)
    }

    /**
     * Must stay declared before filesProvider, which is built with it.
     */
    private val resourceProvider = LanguageResourceProvider(context, engineProvider)
    private val manifestProvider = LanguagesManifestProvider(Gson(), s3ClientProvider)
    private val filesProvider = LanguageFilesProvider(s3ClientProvider, resourceProvider)

    /**
     * Until initialize runs, the channel is null, so packs limited to channels are never offered.
     */
    private var configuration = CoreLanguageConfiguration(null, emptyList())

    /**
     * The folder downloaded packs are stored in, handed to the engine.
     */
    val defaultDownloadPath: String
        get() = resourceProvider.resourceFilesPath

    /**
     * Call before listing or downloading. The configuration filters the manifest, and both
     * providers get the bucket here.
     */
    fun initialize(configuration: CoreLanguageConfiguration) {
        this.configuration = configuration
        manifestProvider.initialize(BUCKET)
        filesProvider.initialize(BUCKET)
    }

    fun storedLocales(): Set<String> = resourceProvider.storedLocales()

    fun storedLanguages(callback: ((Map<String, LanguageResource>?) -> Unit)? = null) =
        resourceProvider.storedLanguages(callback)

    fun refreshStoredLanguages(callback: ((Map<String, LanguageResource>?) -> Unit)? = null) =
        resourceProvider.refreshStoredLanguages(callback)

    /**
     * Reads the stored packs again, so added and deleted packs show in the stored languages.
     */
    fun refresh() = resourceProvider.refreshStoredLanguages()

    fun languageResourceFor(locale: String): LanguageResource? = resourceProvider.languageResourceFor(locale)

    fun deleteLanguage(language: String) = resourceProvider.deleteLanguage(language)

    /**
     * The downloadable languages of the manifest, open to this channel and engine version, with the
     * newest file of each resource type; null when the manifest could not be read.
     */
    fun availableLanguages(callback: (Map<String, LanguageResourceFiles>?) -> Unit) {
        // groupBy never yields an empty group, so the !! after maxByOrNull cannot fail. Example:
        // two files of one type at versions 1.0 and 1.2 leave only 1.2.
        manifestProvider.get { manifest: LanguagesManifest? ->
            callback(manifest?.resources
                ?.filter { it.isAvailableFor(configuration) }
                ?.groupBy { it.language }
                ?.mapValues { (language, resources) ->
                    LanguageResourceFiles(language, resources.groupBy { it.type }
                        .mapValues { (_, files) -> files.maxByOrNull { it.getVersion() }!! })
                })
        }
    }

    /**
     * Downloads the pack of the locale to the stored packs; the listener hears an error when the
     * manifest lists no such language.
     */
    fun downloadLanguage(locale: String, listener: DownloadListener) {
        // The locale is looked up in what availableLanguages delivers, so the channel and engine
        // filters apply to downloads too.
        availableLanguages { languages ->
            val files = languages?.get(locale)
            // An unreadable manifest (null map) and a missing locale both end here with the same
            // error.
            if (files == null) {
                listener.onError(IllegalArgumentException("Language $locale is not available for download"))
            } else {
                filesProvider.downloadLanguage(files, listener)
            }
        }
    }

    private fun LanguagesManifest.LanguageExternalResource.isAvailableFor(configuration: CoreLanguageConfiguration): Boolean {
        val engineVersion = Version.parse(configuration.engineVersion)
        // A resource without a channel limit is open to every channel. A null channel matches no
        // limited resource.
        return (limitChannels == null || configuration.channel in limitChannels)
                && getMinEngineVersion()?.let { engineVersion >= it } ?: true
                && getMaxEngineVersion()?.let { engineVersion <= it } ?: true
    }
}
