/*
 * Hosts keyboard apps: it keeps the registered apps and the one active app, turns keyboard
 * configuration and theme into what apps receive, and opens or closes their views through the
 * keyboard controller. It also carries media that apps send. Bitmaps, downloads and local files
 * become a file in a subdirectory of filesDir, which is exposed as a FileProvider URI with read
 * access granted to the current package and committed through commitContent. Remote URIs are
 * committed directly. The outcome reaches the app through MediaRequest.onResult. Set inputView
 * before openApp, and call applyConfiguration before sendMedia, because the share authority and
 * directory stay null until then.
 */
package cache

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.ExtractedText
import android.view.inputmethod.InputConnection
import androidx.core.content.FileProvider
import app.keyboard2.KeyboardController
import app.settings.ThemeManager
import co.quavinia.fleksy.core.bus.EventBus
import co.quavinia.fleksy.core.bus.events.KeyboardAppEvent
import co.quavinia.fleksy.core.bus.events.ServiceEvent
import co.quavinia.fleksy.core.keyboard.InputView
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration
import co.quavinia.fleksy.core.themes.KeyboardTheme
import co.quavinia.fleksyapps.core.AppConfiguration
import co.quavinia.fleksyapps.core.AppEvent
import co.quavinia.fleksyapps.core.AppEventContext
import co.quavinia.fleksyapps.core.AppInputState
import co.quavinia.fleksyapps.core.AppListener
import co.quavinia.fleksyapps.core.AppMedia
import co.quavinia.fleksyapps.core.AppMediaSource
import co.quavinia.fleksyapps.core.AppTheme
import co.quavinia.fleksyapps.core.KeyboardApp
import co.quavinia.fleksyapps.core.KeyboardAppViewMode
import co.quavinia.fleksyapps.core.UsageMethod
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import java.util.Locale
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

/**
 * Manages interactions between the keyboard and keyboard apps.
 */
@Singleton
class ShareManager @Inject constructor(
    val context: Context,
    val themeManager: ThemeManager,
    val eventBus: EventBus,
    val serviceControllerProvider: Provider<KeyboardController>
) {
    /**
     * openApp reads its context, so opening an app before this is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var inputView: InputView

    /**
     * Only applyConfiguration sets this and shareDirectory. While either one is null, sendMedia
     * fails every request with IllegalArgumentException.
     */
    var shareAuthority: String? = null
    var shareDirectory: String? = null
    /**
     * Holds at most one app. openApp closes a different active app before storing the new one, and
     * closeApp sets this back to null.
     */
    var activeApp: KeyboardApp? = null
    /**
     * Built by updateTheme from the keyboard theme. It is the theme passed to apps when they open
     * or when the theme changes.
     */
    var appTheme: AppTheme? = null
    /**
     * The configuration last sent to apps. applyConfiguration compares against it so that
     * unchanged values don't reach apps again.
     */
    var appConfiguration: AppConfiguration? = null

    /**
     * Resolved from the Provider on first access, not at construction.
     */
    val serviceController: KeyboardController by lazy { serviceControllerProvider.get() }
    /**
     * The apps registered by the last applyConfiguration. That method diffs new lists against this
     * one to decide which apps to initialize and which to dispose.
     */
    var keyboardApps = listOf<KeyboardApp>()
    /**
     * Starts out disposed, so the first dispose() in sendMedia does nothing. Each async share
     * replaces it, so only the latest bitmap or download can be cancelled.
     */
    var shareDisposable: Disposable = Disposables.disposed()

    init {
        // When the package changes, the active app gets a fresh input state. On a theme update the
        // app gets onThemeUpdated, not onThemeChanged, and only when the derived colours really
        // changed.
        eventBus.service.subscribe { event ->
            if (event is ServiceEvent.PackageNameChanged) {
                activeApp?.onInputStateChanged(
                    AppInputState(
                        currentPackageName(),
                        serviceController.provider.currentMimeTypes ?: emptyList()
                    )
                )
            } else if (event is ServiceEvent.CurrentThemeUpdated) {
                if (updateTheme(event.theme)) {
                    appTheme?.let { activeApp?.onThemeUpdated(it) }
                }
            }
        }
    }

    /**
     * Share an image.
     */
    fun shareBitmap(
        image: Bitmap,
        compressFormat: Bitmap.CompressFormat,
        quality: Int,
        mediaRequest: MediaRequest,
        shareInfo: ShareInfo
    ) {
        // createShareFile runs right away on the calling thread, creating the directory and
        // stamping the name. The compression runs on the io scheduler, and shareFile or
        // notifyFailure run on the main thread.
        shareDisposable = compressBitmapAsync(
            image,
            compressFormat,
            quality,
            createShareFile(mediaRequest.appId, compressFormat.mimeType(), shareInfo.directory)
        ).subscribeOn(
            Schedulers.io()
        ).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(
            { result ->
                shareFile(
                    result.destination,
                    result.contentType,
                    mediaRequest,
                    shareInfo
                )
            },
            { error ->
                mediaRequest.notifyFailure(error)
            }
        )
    }

    /**
     * Share resource identified by a content URI.
     */
    fun shareUri(contentUri: Uri, contentType: String, mediaRequest: MediaRequest) {
        // linkUrl becomes a Uri only when present. The boolean from commitContent is passed to
        // onResult unchanged.
        val successful = serviceController.commitContent(
            contentUri,
            mediaRequest.linkUrl?.let { Uri.parse(it) },
            contentType,
            mediaRequest.label,
            mediaRequest.fallbackToUrl,
            mediaRequest.ignoreContentType
        )

        mediaRequest.onResult?.invoke(successful)
    }

    /**
     * Share a local file.
     */
    fun shareFile(file: File, contentType: String, mediaRequest: MediaRequest, shareInfo: ShareInfo) {
        // FileProvider throws IllegalArgumentException when the file isn't under a path configured
        // for this authority.
        val fileProviderUri = FileProvider.getUriForFile(
            context,
            shareInfo.authority,
            file
        )

        // Gives read access to the target package, so the editor receiving the URI can open the
        // file.
        context.grantUriPermission(
            shareInfo.packageName,
            fileProviderUri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION
        )

        shareUri(fileProviderUri, contentType, mediaRequest)
    }

    /**
     * Share content from a remote URL.
     */
    fun shareRemoteUrl(
        url: String,
        contentType: String?,
        mediaRequest: MediaRequest,
        shareInfo: ShareInfo
    ) {
        // The file extension is fixed from the caller's type, or from image/gif, before the
        // download starts. On success, a type given by the caller takes precedence over the one
        // the server sent.
        shareDisposable = downloadFileAsync(
            url,
            createShareFile(
                mediaRequest.appId,
                contentType ?: "image/gif",
                shareInfo.directory
            )
        ).subscribeOn(
            Schedulers.io()
        ).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(
            { shareResult ->
                when (shareResult) {
                    is ShareResult.Success -> shareFile(
                        shareResult.destination,
                        contentType ?: shareResult.contentType,
                        mediaRequest,
                        shareInfo
                    )
                    is ShareResult.Failure -> {
                        // Only an IOException during the stream copy arrives here. Errors thrown
                        // earlier go to the error callback below. Both paths end in notifyFailure.
                        mediaRequest.notifyFailure(shareResult.error)
                    }
                }
            },
            { error ->
                mediaRequest.notifyFailure(error)
            }
        )
    }

    /**
     * Close the active app.
     */
    fun closeApp(app: KeyboardApp, reason: UsageMethod.Close) {
        // Drops any input connection the app attached, then closes the app and clears activeApp.
        // The Close event records the reason together with the current package.
        serviceController.clearTemporaryInput()
        app.close()
        activeApp = null
        eventBus.apps.publish(
            KeyboardAppEvent.Usage(
                AppEvent.Usage.Close(reason),
                AppEventContext(app.appId, currentPackageName())
            )
        )
    }

    /**
     * If there is a temporary input connection, perform the search action on the input connection.
     */
    fun finishTemporaryInput(): Boolean {
        // finishTemporaryInput returns true only when an app had attached its own input
        // connection. The search action goes to provider.inputConnection, which is assumed
        // to resolve to that temporary connection.
        val hasTemporaryInputConnection = serviceController.provider.temporaryInputConnection != null
        if (hasTemporaryInputConnection) {
            serviceController.provider.inputConnection?.performEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }

        return hasTemporaryInputConnection
    }

    /**
     * Open a keyboard app.
     */
    fun openApp(app: KeyboardApp, reason: UsageMethod.Open, viewMode: KeyboardAppViewMode) {
        // This can notify the app that is still active with onThemeChanged before the new app
        // opens.
        applyTheme(themeManager.currentTheme)
        // Without a theme the method returns before opening anything or publishing an Open event.
        val theme = appTheme ?: return
        val view = app.open(
            inputView.context,
            theme,
            AppInputState(
                currentPackageName(),
                serviceController.provider.currentMimeTypes ?: listOf()
            ),
            viewMode
        )

        // If app.open returns null, no view is shown and activeApp stays as it was, but the Open
        // usage event below is still published.
        if (view != null) {
            if (activeApp != null && activeApp != app) {
                // The previous app's Close event names the new app as its reason, and it is
                // published before the new app's Open event.
                closeApp(activeApp!!, UsageMethod.Close.App(app.appId))
            }

            activeApp = app

            // Each mode clears the other container first, so only one app view is on screen.
            when (viewMode) {
                KeyboardAppViewMode.FULL_VIEW -> {
                    serviceController.clearFrameView()
                    serviceController.showFullView(view)
                }
                KeyboardAppViewMode.FRAME_VIEW -> {
                    serviceController.clearFullView()
                    serviceController.showFrameView(view)
                }
            }
        }

        eventBus.apps.publish(
            KeyboardAppEvent.Usage(
                AppEvent.Usage.Open(reason),
                AppEventContext(app.appId, currentPackageName())
            )
        )
    }

    /**
     * Compress bitmap async
     */
    fun compressBitmapAsync(
        bitmap: Bitmap,
        compressFormat: Bitmap.CompressFormat,
        compressQuality: Int,
        destination: File
    ): Single<ShareResult.Success> {
        // The stream is closed even if compress throws, and a false return from compress fails
        // the share, so a failed encode never shares a partial file.
        return Single.fromCallable {
            // Creates the destination or truncates it, and the stream is closed when the block
            // ends.
            FileOutputStream(destination).use { outputStream ->
                if (!bitmap.compress(compressFormat, compressQuality, outputStream)) {
                    throw IOException("Bitmap compression failed")
                }
            }

            return@fromCallable ShareResult.Success(
                destination,
                compressFormat.mimeType()
            )
        }
    }

    /**
     * Download content from a remote URL async.
     */
    fun downloadFileAsync(
        target: String,
        destination: File
    ): Single<ShareResult> {
        return Single.fromCallable {
            // The URL can use any scheme java.net.URL can handle. A malformed URL throws here and
            // reaches the subscriber's error callback.
            val connection = URL(target).openConnection()
            // Reading contentType opens the connection, so a network failure here is thrown before
            // the try block and goes to the error callback rather than to ShareResult.Failure.
            // A server that sends no content type gets "image/gif", the type shareRemoteUrl names
            // the file by when the caller gave none.
            val targetContentType = connection.contentType ?: "image/gif"

            try {
                // The body is copied into the destination, and both streams are closed even when
                // the copy fails.
                connection.getInputStream().use { input ->
                    FileOutputStream(destination).use { output ->
                        input.copyTo(output)
                    }
                }
                return@fromCallable ShareResult.Success(destination, targetContentType)
            } catch (error: IOException) {
                return@fromCallable ShareResult.Failure(error)
            }
        }
    }

    /**
     * Create the local File to share.
     */
    fun createShareFile(appId: String, mimeType: String, directory: String): File {
        // The match ignores case, so "IMAGE/PNG" gives png. Any type not listed, such as
        // "video/webm", gets the gif extension.
        val fileExtension = when (mimeType.lowercase(Locale.ROOT)) {
            "image/jpeg", "image/jpg" -> "jpg"
            "image/png" -> "png"
            "video/mp4" -> "mp4"
            "image/webp" -> "webp"
            else -> "gif"
        }
        // The result of mkdirs is not used, and a directory that already exists is kept as is.
        val destinationDir = File(context.filesDir, directory).apply { mkdirs() }
        // Names have the form <appId>-<currentTimeMillis>.<ext>. Two calls for the same app in the
        // same millisecond produce the same path.
        return File(destinationDir, "$appId-${System.currentTimeMillis()}.$fileExtension")
    }

    /**
     * Get the current package name, if available. Otherwise empty string.
     */
    fun currentPackageName(): String = serviceController.provider.currentPackageName ?: ""

    /**
     * Read content type from compress format for bitmap.
     */
    fun Bitmap.CompressFormat.mimeType() = when (this) {
        // Every format other than PNG and JPEG, including the WEBP variants, maps to image/webp.
        Bitmap.CompressFormat.PNG -> "image/png"
        Bitmap.CompressFormat.JPEG -> "image/jpeg"
        else -> "image/webp"
    }

    /**
     * Apply configuration.
     */
    fun applyConfiguration(configuration: KeyboardConfiguration) {
        // Keeps only the current locale and the locales of the user languages. No other
        // configuration change reaches apps through this object.
        val newAppConfiguration = AppConfiguration(
            configuration.currentLocale,
            configuration.language.userLanguages.map { it.locale }
        )

        // onConfigurationChanged goes only to apps that are in both the old and the new list.
        // Newly added apps get the configuration through initialize instead.
        if (newAppConfiguration != appConfiguration) {
            appConfiguration = newAppConfiguration
            keyboardApps.intersect(configuration.apps.keyboardApps).forEach {
                it.onConfigurationChanged(newAppConfiguration)
            }
        }

        // Example: the old list is [A, B] and the new one is [B, C]. B may get
        // onConfigurationChanged, C is initialized with its own AppHostListener, and A is disposed
        // below. New apps are initialized before removed apps are disposed.
        configuration.apps.keyboardApps.subtract(keyboardApps).forEach {
            it.initialize(AppHostListener(it), newAppConfiguration)
        }

        keyboardApps.subtract(configuration.apps.keyboardApps).forEach { it.dispose() }
        keyboardApps = configuration.apps.keyboardApps
        // These are replaced even with null, which turns off sharing until a later configuration
        // sets them again.
        shareAuthority = configuration.apps.shareAuthority
        shareDirectory = configuration.apps.shareDirectory
    }

    /**
     * Apply updated theme.
     */
    fun applyTheme(theme: KeyboardTheme) {
        // Only the active app is told, and only when one of the three colours differs.
        if (updateTheme(theme)) {
            appTheme?.let { activeApp?.onThemeChanged(it) }
        }
    }

    /**
     * Set current theme. return false if there were no changes
     */
    fun updateTheme(theme: KeyboardTheme): Boolean {
        // The three colours are compared one by one. Example: if only the accent changes, a new
        // AppTheme is stored and the method returns true.
        val shouldUpdate = appTheme?.foreground != theme.safeKeyLetters ||
                appTheme?.background != theme.safeBackground ||
                appTheme?.accent != theme.accent

        if (shouldUpdate) {
            appTheme = AppTheme(
                foreground = theme.safeKeyLetters,
                background = theme.safeBackground,
                accent = theme.accent
            )
        }

        return shouldUpdate
    }

    /**
     * Represents share media result.
     */
    sealed class ShareResult {
        /**
         * A file that was written, plus the content type to commit it with.
         */
        data class Success(val destination: File, val contentType: String) : ShareResult()
        /**
         * Used by downloadFileAsync for IO errors during the copy.
         */
        data class Failure(val error: Throwable) : ShareResult()
    }

    /**
     * Data class representing a media request.
     */
    data class MediaRequest(
        val appId: String,
        val linkUrl: String?,
        val label: String?,
        val fallbackToUrl: Boolean,
        val ignoreContentType: Boolean,
        val onResult: ((Boolean) -> Unit)?
    ) {
        /**
         * The warning is logged only for a non-null error. onResult always gets false.
         */
        fun notifyFailure(error: Throwable?) {
            error?.let { Log.w("Fleksy", "Share content error: ${it.message}", it) }
            onResult?.invoke(false)
        }
    }

    /**
     * Class representing share information
     */
    data class ShareInfo(
        val authority: String,
        val directory: String,
        val packageName: String
    )

    /**
     * applyConfiguration creates one listener per app. The app uses it to call back into the
     * controller, the event bus and the sharing code.
     */
    inner class AppHostListener(val app: KeyboardApp) : AppListener {
        /**
         * Later input goes to the app's connection. With editor info, the input state takes its
         * settings and the keyboard view is redrawn to match.
         */
        override fun attachInputConnection(inputConnection: InputConnection, editorInfo: EditorInfo?) {
            serviceController.run {
                provider.temporaryInputConnection = inputConnection
                if (editorInfo != null) {
                    provider.inputState?.applyEditorInfo(editorInfo)
                    inputMethodController.inputView?.invalidate()
                }
            }
        }

        override fun hide(): Boolean {
            // Only the active app can hide itself. Any other app gets false and nothing changes.
            val success = activeApp == app
            if (success) {
                serviceController.clearTemporaryInput()
                serviceController.clearFullView()
                serviceController.clearFrameView()
                // closeApp publishes a Close usage event and clears the temporary input again.
                activeApp?.let {
                    closeApp(it, UsageMethod.Close.App("<none>"))
                    activeApp = null
                }
            }

            return success
        }

        override fun hideFullView() {
            return serviceController.clearFullView()
        }

        override fun onSelectionChanged(selectionStart: Int, selectionEnd: Int) {
            // Sends the app's selection change on to the controller.
            serviceController.cursorSelectionChanged(selectionStart, selectionEnd)
        }

        override fun onTextExtracted(extractedText: ExtractedText?) {
            // A null extraction is ignored. Otherwise the monitor is reset before it takes in the
            // new text.
            extractedText?.let {
                serviceController.monitorManager.reset()
                serviceController.monitorManager.update(it)
            }
        }

        override fun releaseInputConnection() {
            serviceController.clearTemporaryInput()
        }

        override fun sendContent(text: String): Boolean {
            // Returns false when there is no connection. With newCursorPosition 1, commitText puts
            // the cursor after the inserted text, once any composing text has been finished.
            val inputConnection = serviceController.provider.latestInputConnection ?: return false
            inputConnection.finishComposingText()
            inputConnection.commitText(text, 1)
            return true
        }

        override fun sendEvent(event: AppEvent) {
            // Every event is published with this app's id and the current package name.
            AppEventContext(app.appId, currentPackageName()).also { context ->
                when (event) {
                    is AppEvent.Activity -> eventBus.apps.publish(KeyboardAppEvent.Activity(event, context))
                    is AppEvent.Analytics -> eventBus.apps.publish(KeyboardAppEvent.Analytics(event, context))
                    is AppEvent.Metrics -> eventBus.apps.publish(KeyboardAppEvent.Metrics(event, context))
                    is AppEvent.Usage -> eventBus.apps.publish(KeyboardAppEvent.Usage(event, context))
                }
            }
        }

        override fun sendMedia(
            media: AppMedia,
            fallbackToUrl: Boolean,
            ignoreContentType: Boolean,
            onResult: ((Boolean) -> Unit)?
        ) {
            // Null when any of the authority, the directory or the current package name is
            // missing.
            val shareInfo = shareAuthority?.let { authority ->
                shareDirectory?.let { directory ->
                    serviceController.provider.currentPackageName?.let { packageName ->
                        ShareInfo(authority, directory, packageName)
                    }
                }
            }

            val request = MediaRequest(app.appId, media.url, media.label, fallbackToUrl, ignoreContentType, onResult)
            // Any pending async share is cancelled first. Its callbacks then never run, so its
            // onResult is never called.
            shareDisposable.dispose()
            if (shareInfo == null) {
                request.notifyFailure(
                    IllegalArgumentException(
                        "Invalid share authority: $shareAuthority, " +
                                "share directory: $shareDirectory or package name: ${currentPackageName()}"
                    )
                )
            } else {
                // Media source types not listed here report false through onResult, without
                // logging.
                when (val source = media.media) {
                    is AppMediaSource.ContentUri -> {
                        shareUri(source.uri, source.contentType, request)
                    }
                    is AppMediaSource.RemoteUrl -> {
                        shareRemoteUrl(source.url, source.contentType, request, shareInfo)
                    }
                    is AppMediaSource.Image -> {
                        shareBitmap(source.bitmap, source.format, source.quality, request, shareInfo)
                    }
                    is AppMediaSource.LocalFile -> {
                        val fileToCopy = source.file
                        val contentType = source.contentType
                        // The destination gets its unique name before the copy starts.
                        val destinationFile = createShareFile(request.appId, contentType, shareInfo.directory)
                        // Overwrite is allowed because the destination name is freshly generated.
                        // This copy runs synchronously on the calling thread, unlike the remote
                        // and bitmap paths; a missing or unreadable file fails the request.
                        try {
                            fileToCopy.copyTo(destinationFile, true)
                        } catch (error: IOException) {
                            // Returning here leaves sendMedia, so a failed copy is never shared.
                            return request.notifyFailure(error)
                        }
                        shareFile(destinationFile, contentType, request, shareInfo)
                    }
                    else -> onResult?.invoke(false)
                }
            }
        }

        override fun showFullView(view: View) {
            serviceController.showFullView(view)
        }

        override fun show(viewMode: KeyboardAppViewMode) {
            // Reopens this same app through openApp, using an Open reason that carries its own id.
            openApp(app, UsageMethod.Open.App(app.appId), viewMode)
        }
    }
}
