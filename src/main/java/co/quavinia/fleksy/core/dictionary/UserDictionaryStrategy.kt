package co.quavinia.fleksy.core.dictionary

import co.quavinia.fleksy.core.bus.events.DictionaryEvent

/**
 * Keeps the user's own words per language. The keyboard hands userWords to the engine when it
 * starts and when the language changes, and feeds every dictionary event back here.
 */
interface UserDictionaryStrategy {
    /** The language that userWords lists and that events change. */
    var locale: String

    val userWords: List<UserWord>

    fun onDictionaryEvent(event: DictionaryEvent)
}

/**
 * Separate from the engine's UserWord class. Being a data class, two entries with the same word
 * are equal.
 */
data class UserWord(val word: String)
