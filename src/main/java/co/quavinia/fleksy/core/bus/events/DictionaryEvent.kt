/*
 * Closed set of dictionary events, each carrying a single word, so handlers can match
 * exhaustively.
 */
package co.quavinia.fleksy.core.bus.events

sealed class DictionaryEvent {

    data class AddUserWord(
        val word: String
    ) : DictionaryEvent()

    data class RemoveUserWord(
        val word: String
    ) : DictionaryEvent()

    data class AutoLearnedWord(
        val word: String
    ) : DictionaryEvent()
}
