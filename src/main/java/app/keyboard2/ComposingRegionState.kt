/*
 * Keeps a local copy of the focused editor's text and publishes what changed on the event bus's
 * monitor channel. start() reads the monitor configuration, resets the copy and pulls a first
 * snapshot from the input connection. Later snapshots come through update() or a delayed refresh
 * on the main looper. Each snapshot is patched into editorBuffer, and the composing slice and then
 * the whole or partial text are published. Events go out only when the published text differs from
 * the last one sent, except partial updates in extracted mode, which are always sent.
 */
package app.keyboard2

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.inputmethod.ExtractedText
import android.view.inputmethod.ExtractedTextRequest
import android.view.inputmethod.InputConnection
import co.quavinia.fleksy.core.bus.EventBus
import co.quavinia.fleksy.core.bus.events.MonitorEvent
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration
import co.quavinia.fleksy.core.keyboard.KeyboardHelper
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ComposingRegionState @Inject constructor(val bus: EventBus) {
    /**
     * Copied from the monitor configuration in start(); while true, the buffer is kept and
     * composing slices are published.
     */
    var composing = false
        private set
    /**
     * True for any extraction mode other than DISABLED; it also gates scheduled refreshes.
     */
    private var extractionEnabled = false

    private var extractedMode = false
    private var aggregateMode = false
    private var lastEditorText: CharSequence? = null
    private var composingText: String? = null
    /**
     * Editor offsets [first, second) of the composing text, used to slice editorBuffer; null means
     * no slice is published.
     */
    var composingRange: Pair<Int, Int>? = null

    private var refreshPending = false
    private var editorBuffer = StringBuilder()
    /**
     * Runs on the main looper so refresh messages (what = 0) are handled on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper(), { message -> onRefreshMessage(message) })

    /** Drops the local copy of the editor text and what was published from it. */
    fun reset() {
        editorBuffer = StringBuilder()
        lastEditorText = null
        composingText = null
    }

    fun update(text: ExtractedText) = processExtractedText(text)

    /**
     * Patches editorBuffer, then publishes the composing slice and, depending on the mode, the
     * aggregate, full or partial text.
     */
    private fun processExtractedText(text: ExtractedText) {
        // Text ending with the arrow marker is cut off at the selection end
        val extractedText = if (text.text.endsWith("➞")) text.text.subSequence(0,
                text.selectionEnd).toString() else text.text
        text.text = extractedText
        // A partial offset of -1 means the snapshot holds everything from startOffset on, so the
        // buffer tail is replaced; otherwise only the partial span is replaced. runCatching
        // swallows index errors from replace.
        if (extractionEnabled || composing) runCatching {
            if (text.partialStartOffset == -1 || text.partialEndOffset == -1) editorBuffer.replace(
                    text.startOffset,
                    editorBuffer.length,
                    text.text.toString()) else editorBuffer.replace(text.partialStartOffset,
                    text.partialEndOffset,
                    extractedText.toString())
        }

        // Offsets are clamped to the buffer length. For example, range (5, 12) on an 8-character
        // buffer publishes the slice 5..8.
        if (composing) composingRange?.let {
            val start = it.first.coerceAtMost(editorBuffer.length)
            val end = it.second.coerceAtMost(editorBuffer.length)
            val newText = editorBuffer.substring(start, end)
            if (composingText != newText) {
                composingText = newText
                bus.monitor.publish(MonitorEvent.ComposingExtraction(newText, start, end))
            }
        }

        // Aggregate mode publishes the whole rebuilt buffer at offset 0, and only when it changed.
        if (aggregateMode) {
            val temp = editorBuffer.toString()
            if (lastEditorText.toString() != temp) {
                lastEditorText = temp
                bus.monitor.publish(MonitorEvent.TextExtraction(temp, 0))
            }
        } else if (extractedMode) {
            val partial = text.partialStartOffset != -1 && text.partialEndOffset != -1
            // A full snapshot is published only if its text differs from the last one. A partial
            // snapshot is always published, and an unchanged full one publishes nothing.
            val fullUpdate = !partial && lastEditorText?.toString() != text.text.toString()
            if (fullUpdate) lastEditorText = text.text
            val event: MonitorEvent? = if (fullUpdate) MonitorEvent.TextExtraction(text.text, text.startOffset)
            else if (partial) MonitorEvent.PartialExtraction(text.text,
                    text.startOffset,
                    text.partialStartOffset,
                    text.partialEndOffset) else null
            event?.let { bus.monitor.publish(it) }
        }
    }

    /**
     * Clears the pending flag first, so a message that is already queued does nothing.
     */
    fun cancelRefresh() {
        if (refreshPending) {
            refreshPending = false
            handler.removeMessages(0)
        }
    }

    /**
     * Coalesces requests: while one refresh is pending, further calls add nothing, so at most one
     * extraction runs per 100 ms.
     */
    fun scheduleRefresh() {
        if (extractionEnabled && !refreshPending) {
            refreshPending = true
            handler.sendEmptyMessageDelayed(0, 100)
        }
    }

    fun start(connection: InputConnection?, configuration: KeyboardConfiguration) {
        composing = configuration.monitor.composing
        val extractionMode = configuration.monitor.extractionMode
        extractionEnabled = extractionMode != KeyboardConfiguration.ExtractionMode.DISABLED
        aggregateMode = extractionMode == KeyboardConfiguration.ExtractionMode.AGGREGATE
        extractedMode = extractionMode == KeyboardConfiguration.ExtractionMode.EXTRACTED
        // Drops any refresh queued under the previous configuration before the buffer is rebuilt.
        cancelRefresh()
        editorBuffer = StringBuilder()
        if (extractionEnabled || composing) extractText(connection)
    }

    private fun extractText(connection: InputConnection?) {
        connection?.let {
            // GET_EXTRACTED_TEXT_MONITOR asks the editor to keep reporting text changes after this
            // snapshot.
            val extractedText = it.getExtractedText(ExtractedTextRequest(), InputConnection.GET_EXTRACTED_TEXT_MONITOR)
            if (extractedText != null) {
                // The buffer is cleared so the fresh snapshot replaces it instead of being patched
                // into old text.
                editorBuffer = StringBuilder()
                processExtractedText(extractedText)
            }
        }
    }

    /**
     * Re-checks the flag because cancelRefresh() may have run after the message was queued;
     * returning true marks the message handled.
     */
    private fun onRefreshMessage(message: Message): Boolean {
        if (refreshPending) {
            refreshPending = false
            extractText(KeyboardHelper.getInputConnection())
        }
        return true
    }


}
