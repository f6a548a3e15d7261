package co.quavinia.fleksy.core.dictionary

import android.content.Context
import android.content.SharedPreferences
import co.quavinia.fleksy.core.bus.events.DictionaryEvent
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration

/**
 * Stores the user's words in the keyboard's settings, one word set per language; the language
 * itself is stored too, so it is kept across restarts.
 */
class DefaultUserDictionaryStrategy(
    @Suppress("UNUSED_PARAMETER") context: Context,
    private val serviceSettings: SharedPreferences
) : UserDictionaryStrategy {

    override var locale: String
        get() = serviceSettings.getString(KEY_LOCALE, null) ?: KeyboardConfiguration.DEFAULT_LOCALE
        set(value) = serviceSettings.edit().putString(KEY_LOCALE, value).apply()

    /**
     * Sorted on each read, so the order never depends on the stored set's iteration order.
     */
    override val userWords: List<UserWord>
        get() = storedWords().sorted().map { UserWord(it) }

    /**
     * Added and learned words are kept, removed ones dropped.
     */
    override fun onDictionaryEvent(event: DictionaryEvent) {
        // A copy, because the stored set must not be changed. Adding a duplicate or removing an
        // absent word leaves it as it was.
        val words = storedWords().toMutableSet()
        when (event) {
            is DictionaryEvent.AddUserWord -> words.add(event.word)
            is DictionaryEvent.AutoLearnedWord -> words.add(event.word)
            is DictionaryEvent.RemoveUserWord -> words.remove(event.word)
        }
        // Written under the key of the locale read at this moment; apply saves in the background.
        serviceSettings.edit().putStringSet(wordsKey(), words).apply()
    }

    // The returned set belongs to SharedPreferences and must not be changed.
    private fun storedWords(): Set<String> = serviceSettings.getStringSet(wordsKey(), null) ?: emptySet()

    /**
     * Changing locale switches to another word set; the old language's words stay stored.
     */
    private fun wordsKey() = KEY_WORDS_PREFIX + locale

    private companion object {
        const val KEY_LOCALE = "userDictionaryLocale"
        const val KEY_WORDS_PREFIX = "userWords_"
    }
}
