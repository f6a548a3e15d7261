/*
 * Wraps a lambda as a DownloadListener that runs it on completion, leaving errors to the base
 * listener.
 */
package co.quavinia.fleksy.core.languages

import co.quavinia.fleksy.services.amazon.DownloadListener

class CompletionCallback(val callback: () -> Unit) : DownloadListener() {
    override fun onError(error: Throwable) {
        super.onError(error)
    }

    override fun onComplete() {
        callback()
    }
}
