package co.quavinia.fleksy.services.amazon

/**
 * Joins the downloads of several files into one: progress is the sum over the parts, and once
 * every part has ended, onFinished(all parts succeeded) decides between completion and error.
 */
class CompoundDownloadListener(
    private val listener: DownloadListener,
    private val onFinished: (success: Boolean) -> Boolean
) {
    private val parts = mutableListOf<CompoundableDownloadListener>()

    fun add(part: CompoundableDownloadListener) {
        parts += part
    }

    fun onPartProgress() {
        // The totals come from the sizes given to the parts, not from bytesTotal. Example: parts
        // of 100 and 300 bytes at 50 and 150 report 200 of 400.
        listener.onProgress(parts.sumOf { it.bytesCurrent }, parts.sumOf { it.sizeBytes })
    }

    fun onPartEnded() {
        // Nothing is reported until the last part ends, in whatever order they end. A failed part
        // still waits for the others.
        if (parts.any { !it.ended }) return
        // With several failures, only the error of the earliest added part is reported.
        val error = parts.firstNotNullOfOrNull { it.error }
        // onFinished runs on failure too, given false. Returning true then completes without an
        // error.
        if (onFinished(error == null)) {
            listener.onComplete()
        } else {
            // The fallback error covers the case where every part succeeded but onFinished
            // returned false.
            listener.onError(error ?: IllegalStateException("Downloaded files could not be installed"))
        }
    }
}

/**
 * One file of a compound download; sizeBytes weighs its progress.
 */
class CompoundableDownloadListener(
    private val compound: CompoundDownloadListener,
    val sizeBytes: Long
) : DownloadListener() {
    var bytesCurrent = 0L
        private set
    var ended = false
        private set
    var error: Throwable? = null
        private set

    init {
        // Registering in init makes a part count toward the totals as soon as it is built, before
        // any progress.
        compound.add(this)
    }

    override fun onProgress(bytesCurrent: Long, bytesTotal: Long) {
        this.bytesCurrent = bytesCurrent
        compound.onPartProgress()
    }

    override fun onComplete() {
        ended = true
        compound.onPartEnded()
    }

    override fun onError(error: Throwable) {
        this.error = error
        ended = true
        compound.onPartEnded()
    }
}
