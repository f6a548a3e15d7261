package co.quavinia.fleksy.core.languages

/**
 * A language of the keyboard: its locale (e.g. "en-US") and the keyboard layout used for it.
 */
data class KeyboardLanguage(val locale: String, val layout: String)
