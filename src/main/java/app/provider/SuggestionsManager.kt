/*
 * Holds the suggestions panel and the word-suggestions switch, and passes keyboard configuration
 * and theme on to the panel when one is attached. It also asks the engine whether a word is
 * outside the DAWG dictionary; the engine service is fetched lazily through a Provider.
 */
package app.provider

import android.view.View
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration
import co.quavinia.fleksy.core.suggestions.SuggestionsPanel
import co.quavinia.fleksy.core.themes.KeyboardTheme
import com.sylato.fleksy.api.FLEnums
import api.FleksyEngineService
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

@Singleton
class SuggestionsManager @Inject constructor(private val apiManagerProvider: Provider<FleksyEngineService>) {

    /**
     * Resolved on first use instead of at injection, so the engine service is obtained only when
     * isUnknownWord first runs.
     */
    private val apiManager by lazy { apiManagerProvider.get() }

    companion object {
        @JvmStatic
        val PUNCTUATION_TYPE = FLEnums.FLSuggestionsType.FLSuggestionsType_PUNCTUATION.ordinal
        @JvmStatic
        val CLEAR_SUGGESTIONS_TYPE = FLEnums.FLSuggestionsType.FLSuggestionsType_CLEAR_SUGGESTIONS.ordinal
        @JvmStatic
        val DAWG_WORD_TYPE = FLEnums.FLDictionaryWordType.FLDictionaryWordType_DAWG.ordinal
    }

    var panel: SuggestionsPanel? = null

    var wordSuggestionsEnabled: Boolean = false

    /**
     * Only the first element is checked. An empty array or a null first word gives false.
     */
    fun isUnknownWord(words: Array<out String?>): Boolean {
        val word: String? = words.firstOrNull()
        if (word == null) return false
        // Without an engine the word type counts as 0
        return (apiManager.wrapper.api?.getDictionaryWordType(word) ?: 0) != DAWG_WORD_TYPE
    }

    /**
     * With no panel attached, only the flag is stored.
     */
    fun applyConfiguration(configuration: KeyboardConfiguration) {
        wordSuggestionsEnabled = configuration.useWordSuggestions
        panel?.isEnabled = wordSuggestionsEnabled
        panel?.run { visibility = if (wordSuggestionsEnabled) View.VISIBLE else View.GONE }
    }

    fun applyTheme(theme: KeyboardTheme) {
        panel?.applyTheme(theme)
    }

}
