/*
 * Resolves a language code through FLLocaleHelper into a Locale, then uppercases its string form
 * using that same locale's rules.
 */
package co.quavinia.fleksy.core.keyboard

import co.quavinia.fleksy.core.common.FLLocaleHelper

import java.util.Locale

object LocaleUpperCaser : (String) -> String {
    override fun invoke(languageCode: String): String {
        val locale = Locale(FLLocaleHelper.getLanguageForLanguageCode(languageCode))
        return locale.toString().uppercase(locale)
    }
}
