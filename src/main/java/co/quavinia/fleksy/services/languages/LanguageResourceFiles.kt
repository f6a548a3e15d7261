/*
 * Groups one language's external resources by type and exposes its dictionary directly.
 */
package co.quavinia.fleksy.services.languages

import co.quavinia.fleksy.services.languages.models.LanguagesManifest.LanguageExternalResource
import co.quavinia.fleksy.services.languages.models.LanguagesManifest.LanguageResourceType

data class LanguageResourceFiles(
		val language: String,
		val files: Map<LanguageResourceType, LanguageExternalResource>
) {

	/**
	 * getValue throws NoSuchElementException when the map has no DICTIONARY entry.
	 */
	val dictionary: LanguageExternalResource get() = files.getValue(LanguageResourceType.DICTIONARY)
}
