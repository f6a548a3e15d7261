package co.quavinia.fleksy.core.languages

/**
 * Where language packs are listed from: the release channel of the language list (null: only the
 * packs open to every channel).
 */
data class LanguageRepository(val channel: String?)
