package co.quavinia.fleksy.core.common

/**
 * A code with no separator comes back whole; an empty code gives an empty string.
 */
object FLLocaleHelper {
    /**
     * The language part of a locale code: "en-US" and "en_US" give "en".
     */
    fun getLanguageForLanguageCode(code: String): String = code.substringBefore('-').substringBefore('_')
}
