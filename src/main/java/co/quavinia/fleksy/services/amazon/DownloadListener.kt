package co.quavinia.fleksy.services.amazon

import android.util.Log

/**
 * Hears how a download goes: progress in bytes, then either completion or an error.
 */
open class DownloadListener {
    open fun onProgress(bytesCurrent: Long, bytesTotal: Long) {}

    open fun onComplete() {}

    /**
     * Subclasses that override onError lose this warning unless they call super.
     */
    open fun onError(error: Throwable) {
        Log.w("Fleksy", "Download failed: ${error.message}", error)
    }
}
