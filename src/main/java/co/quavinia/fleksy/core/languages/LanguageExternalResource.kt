package co.quavinia.fleksy.core.languages

import co.quavinia.fleksy.services.languages.LanguageCapability
import co.quavinia.fleksy.services.languages.models.LanguagesManifest.LanguageResourceType

/**
 * One downloadable language file as listed in the storage manifest, as handed to the host app.
 */
data class LanguageExternalResource(
    val language: String,
    val fileName: String,
    val version: Float,
    val path: String,
    val type: LanguageResourceType,
    val url: String,
    val size: Long,
    val checksum: String?,
    val lastModifiedDate: String,
    val lastModified: Long,
    val urn: String,
    val versionNumbers: List<Int>,
    val versionName: String,
    val limitChannels: List<String>?,
    val minEngineVersion: List<Int>?,
    val maxEngineVersion: List<Int>?,
    val capabilities: List<LanguageCapability>?
)
