package co.quavinia.fleksy.core.languages

import co.quavinia.fleksy.services.languages.models.LanguagesManifest.LanguageResourceType

/**
 * The downloadable files of one language, one per resource type, as handed to the host app.
 */
data class LanguageResourceFiles(
    val language: String,
    val files: Map<LanguageResourceType, LanguageExternalResource>
)
