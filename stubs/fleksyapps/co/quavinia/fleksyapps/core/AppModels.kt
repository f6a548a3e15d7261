// Stand-in for the keyboard-apps library's value types (co.quavinia.fleksyapps, served by no
// registry): view mode, theme, input state, configuration and the media an app shares.
package co.quavinia.fleksyapps.core

import android.graphics.Bitmap
import android.net.Uri
import java.io.File

enum class KeyboardAppViewMode { FULL_VIEW, FRAME_VIEW }

/** Colours of the keyboard theme an app draws with. */
data class AppTheme(val foreground: Int, val background: Int, val accent: Int)

/** The editor the keyboard types into: its package and the MIME types it accepts. */
data class AppInputState(val packageName: String, val mimeTypes: List<String>)

data class AppConfiguration(val locale: String, val userLanguages: List<String>)

/** Which app an event came from, in which editor package. */
data class AppEventContext(val appId: String, val packageName: String)

/** A piece of media to commit; url is the link sent as text when the editor refuses the content. */
data class AppMedia(val url: String?, val label: String?, val media: AppMediaSource)

sealed class AppMediaSource {
    data class ContentUri(val uri: Uri, val contentType: String) : AppMediaSource()
    /** Downloaded by the keyboard; a null contentType takes the server's. */
    data class RemoteUrl(val url: String, val contentType: String?) : AppMediaSource()
    data class Image(val bitmap: Bitmap, val format: Bitmap.CompressFormat, val quality: Int) : AppMediaSource()
    data class LocalFile(val file: File, val contentType: String) : AppMediaSource()
}
