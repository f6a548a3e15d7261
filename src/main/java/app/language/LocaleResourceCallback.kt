/*
 * Narrows a callback over the whole resource map to one that receives only localeKey's resource,
 * or null when the map or key is absent.
 */
package app.language

import co.quavinia.fleksy.services.languages.LanguageResource

class LocaleResourceCallback(
    private val callback: (LanguageResource?) -> Unit,
    private val localeKey: String
) : (Map<String, LanguageResource>?) -> Unit {

    override fun invoke(languageResources: Map<String, LanguageResource>?) {
        callback(languageResources?.get(localeKey))
    }
}
