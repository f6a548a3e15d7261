/*
 * Describes extracted editor text, composing-text corrections and raw key input as one closed set
 * of immutable data classes that handlers can match exhaustively.
 */
package co.quavinia.fleksy.core.bus.events

sealed class MonitorEvent {

    /**
     * Carries startOffset for the whole text plus a separate partial start/end pair; nothing here
     * checks how these offsets relate.
     */
    data class PartialExtraction(
        val text: CharSequence,
        val startOffset: Int,
        val partialStartOffset: Int,
        val partialEndOffset: Int
    ) : MonitorEvent()

    data class TextExtraction(
        val text: CharSequence,
        val startOffset: Int
    ) : MonitorEvent()

    data class ComposingExtraction(
        val text: CharSequence,
        val start: Int,
        val end: Int
    ) : MonitorEvent()

    data class ComposingCorrection(
        val corrected: CharSequence,
        val original: CharSequence
    ) : MonitorEvent()

    /**
     * Pairs the key's label and code with start and end timestamps; the class accepts any two Long
     * values.
     */
    data class Input(
        val label: String,
        val keyCode: Int,
        val startTimestamp: Long,
        val endTimestamp: Long
    ) : MonitorEvent()

    data class EditorChanged(val text: CharSequence) : MonitorEvent()

}
