/*
 * Builds LanguageResource descriptions for each locale whose resource archive is bundled under the
 * app's assets or downloaded into the files directory. Version and keyboard names are read through
 * the services engine. The async path loads every archive on an io thread, caches the result in
 * languageResources and hands it to queued callbacks on the main thread. languageResourceFor reads
 * that map, or on a miss loads one locale synchronously on the calling thread without caching it.
 * Archive names follow "resourceArchive-<locale>.jet", optionally prefixed "temp_".
 */
package co.quavinia.fleksy.services.languages

import android.content.Context
import android.util.Log
import co.quavinia.fleksy.services.interfaces.ServicesEngineInterface
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import java.io.File
import javax.inject.Provider

class LanguageResourceProvider(
        private val context: Context,
        private val apiManagerProvider: Provider<ServicesEngineInterface>
) {

    companion object {
        const val TEMP_PREFIX = "temp_"
        private const val ASSETS_PATH = "encrypted"
        private const val RESOURCES_DOWNLOAD_PATH = "Resources"
        private const val RESOURCE_PREFIX = "resourceArchive-"
        private const val RESOURCE_SUFFIX = ".jet"

        /**
         * Works from a Context alone, without the engine; a locale present both as a download and
         * as an asset appears once because of toSet.
         */
        fun storedLocales(context: Context): Set<String> {
            val downloads = File(context.filesDir.absolutePath + File.separator + RESOURCES_DOWNLOAD_PATH).listFiles()
                    ?.filter { it.name.isResource() }
                    ?.map { it.name.extractLocaleFromFilename() }
                    ?: listOf()

            val assets = context.assets.list(ASSETS_PATH)
                    ?.filter { it.isResource() }
                    ?.map { it.extractLocaleFromFilename() }
                    ?: listOf()

            return (downloads + assets).toSet()
        }

        /**
         * Example: "resourceArchive-en-US.jet" gives "en-US".
         */
        private fun String.extractLocaleFromFilename() = substringAfter(RESOURCE_PREFIX).substringBeforeLast(RESOURCE_SUFFIX)

        /**
         * A file named "temp_resourceArchive-en-US.jet" fails startsWith, so in-progress temp
         * files never show up in any listing.
         */
        private fun String.isResource() = startsWith(RESOURCE_PREFIX) && endsWith(RESOURCE_SUFFIX)
    }

    /**
     * Null until the first successful refresh; an error leaves the previous value in place.
     */
    private var languageResources: Map<String, LanguageResource>? = null

    /**
     * Removes both the temp and the final archive; languageResources stays unchanged until the
     * next refresh.
     */
    fun deleteLanguage(language: String) {
        resourceFileFor(language, TEMP_PREFIX).delete()
        resourceFileFor(language).delete()
    }

    fun languageResourceFor(locale: String): LanguageResource? =
            languageResources
                    ?.get(locale)
                    ?: loadLanguageResource(locale)

    /**
     * The callback is queued before the in-flight check, so callers arriving during a running load
     * are served by that same load instead of starting another. Once the Single delivers, its
     * observer reports disposed, which lets the next call start a fresh load.
     */
    fun refreshStoredLanguages(callback: ((Map<String, LanguageResource>?) -> Unit)? = null) {
        callback?.let { callbacks += it }
        if (disposable.isDisposed.not()) return
        disposable = Single
                .fromCallable { storedLanguages() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSuccess, this::onError)
    }

    fun storedLanguages(callback: ((Map<String, LanguageResource>?) -> Unit)? = null) {
        languageResources
                ?.also { result -> callback?.invoke(result) }
                ?: refreshStoredLanguages(callback)
    }

    fun storedLocales() =
            (downloadedResourceFiles.map { it.name.extractLocaleFromFilename() } +
                    assetResourceFilenames.map { it.extractLocaleFromFilename() }).toSet()

    val filesPath: String
        get() = context.filesDir.absolutePath

    /**
     * Example: ("en-US", TEMP_PREFIX) gives <filesDir>/Resources/temp_resourceArchive-en-US.jet,
     * and fileFor creates the Resources directory as a side effect.
     */
    fun resourceFileFor(language: String, prefix: String = ""): File =
            fileFor("$resourceFilesPath${File.separator}$prefix$RESOURCE_PREFIX$language$RESOURCE_SUFFIX")

    // region Private functions

    private fun assetLanguageResource(assetName: String): LanguageResource = context.assets.openFd("$ASSETS_PATH${File.separator}$assetName").use { assetDescriptor ->
        val name = assetName.extractLocaleFromFilename()
        // Bundled assets sit inside the APK, so they are read through a file descriptor with start
        // offset and length; a missing or non-numeric version becomes 0.
        val version = apiManager.languagePackVersionFD(assetDescriptor.fileDescriptor, assetDescriptor.startOffset, assetDescriptor.length)?.toFloatOrNull() ?: 0f
        val keyboardNames = apiManager.resourceKeyboardFDNames(assetDescriptor.fileDescriptor, assetDescriptor.startOffset, assetDescriptor.length)?.toList() ?: listOf()
        // With no reported default, the first keyboard name is used; an empty name list makes
        // first() throw.
        val defaultKeyboard = apiManager.defaultKeyboardFDName(assetDescriptor.fileDescriptor, assetDescriptor.startOffset, assetDescriptor.length) ?: keyboardNames.first()
        LanguageResource(name, version, keyboardNames.withoutDefault(), defaultKeyboard, "$ASSETS_PATH${File.separator}$assetName", true)
    }

    private fun assetLanguageResources(): List<LanguageResource> = assetResourceFilenames.map { assetLanguageResource(it) }

    private fun assetsOf(filter: ((String) -> Boolean)?) = context.assets.list(ASSETS_PATH)?.filter { filter?.invoke(it) ?: true } ?: listOf()

    private fun downloadedLanguageResource(downloadFile: File): LanguageResource {
        val path = downloadFile.absolutePath

        val name = downloadFile.name.extractLocaleFromFilename()
        // Downloads are read by absolute path; a missing or unparseable version falls back to 0.
        val version = apiManager.languagePackVersion(path)?.toFloatOrNull() ?: 0f
        val keyboardNames = apiManager.resourceKeyboardNames(path)?.toList() ?: listOf()
        val defaultKeyboard = apiManager.defaultKeyboardName(path) ?: keyboardNames.first()

        return LanguageResource(name, version, keyboardNames.withoutDefault(), defaultKeyboard, path, false)
    }

    private fun downloadedLanguageResources(): List<LanguageResource> = downloadedResourceFiles.map { downloadedLanguageResource(it) }

    private fun downloadsOf(path: String, filter: ((String) -> Boolean)?): List<File> = File(path).listFiles()?.filter { filter?.invoke(it.name) ?: true } ?: listOf()

    /**
     * mkdirs runs on every call, so building a path also creates its directory.
     */
    private fun fileFor(filename: String): File = File(filename).apply { parentFile?.mkdirs() }

    private val assetResourceFilenames: List<String>
        get() = assetsOf { it.isResource() }

    /**
     * The engine is fetched from the provider on first use, not at construction.
     */
    private val apiManager: ServicesEngineInterface by lazy { apiManagerProvider.get() }

    private val downloadedResourceFiles: List<File>
        get() = downloadsOf(resourceFilesPath) { it.isResource() }

    val resourceFilesPath: String
        get() = filesPath + File.separator + RESOURCES_DOWNLOAD_PATH

    /**
     * Names starting with "*" are excluded from the keyboard list.
     */
    private fun List<String>.withoutDefault() = this.filter { it.startsWith("*").not() }

    // Picks the highest version among the downloaded and the bundled resource for the locale.
    private fun loadLanguageResource(locale: String): LanguageResource? =
            listOfNotNull(
                    downloadedResourceFiles.firstOrNull { it.name.extractLocaleFromFilename() == locale }?.let { file -> downloadedLanguageResource(file) },
                    assetResourceFilenames.firstOrNull { name -> name.extractLocaleFromFilename() == locale }?.let { name -> assetLanguageResource(name) }
            ).maxByOrNull { language -> language.version }

    /**
     * Queued callbacks still run, receiving null.
     */
    private fun onError(throwable: Throwable) {
        Log.w("KeyboardSdk", "Error loading language resource: ${throwable.message}", throwable)
        onResult(null)
    }

    /**
     * Callbacks run on the main thread and are cleared afterwards, so each fires only once.
     */
    private fun onResult(languageResources: Map<String, LanguageResource>?) = callbacks.forEach { it(languageResources) }.also { callbacks.clear() }

    private fun onSuccess(listOfLanguageResources: List<LanguageResource>) {
        // Because storedLanguages sorts ascending by version, associate keeps the last entry per
        // locale. For example, asset en 1.0 and download en 2.0 leave 2.0. On equal versions the
        // stable sort keeps the download after the asset, so the download wins.
        this.languageResources = listOfLanguageResources.associate { it.locale to it }
        onResult(this.languageResources)
    }

    private fun storedLanguages(): List<LanguageResource> = (assetLanguageResources() + downloadedLanguageResources()).sortedBy { it.version }

    /**
     * Starts disposed so the first refresh call launches a load.
     */
    private var disposable: Disposable = Disposables.disposed()

    private val callbacks = mutableListOf<(Map<String, LanguageResource>?) -> Unit>()

    // endregion
}
