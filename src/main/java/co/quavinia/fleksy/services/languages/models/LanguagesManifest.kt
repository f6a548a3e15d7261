/*
 * Models the JSON manifest that lists downloadable language resources. Gson fills it, and the
 * SerializedName annotations map snake_case keys onto the fields. Each resource stores its own
 * version and its engine bounds as integer lists. Callers turn these into comparable Version
 * values through the getters. The engine bounds may be null.
 */
package co.quavinia.fleksy.services.languages.models

import co.quavinia.fleksy.services.languages.LanguageCapability
import com.google.gson.annotations.SerializedName

data class LanguagesManifest(
        @SerializedName("schema_version")
        val schemaVersion: Int,
        @SerializedName("last_modified")
        val lastModified: Long,
        val channels: List<String>,
        val resources: List<LanguageExternalResource>
) {
    data class LanguageExternalResource(
            val urn: String,
            val path: String,
            val type: LanguageResourceType,
            val language: String,
            val version: List<Int>,
            @SerializedName("version_name")
            val versionName: String,
            @SerializedName("limit_channels")
            val limitChannels: List<String>?,
            @SerializedName("min_engine_version")
            val minEngineVersion: List<Int>?,
            @SerializedName("max_engine_version")
            val maxEngineVersion: List<Int>?,
            val size: Long,
            @SerializedName("last_modified")
            val lastModified: Long,
            val checksum: String,
            val capabilities: List<LanguageCapability>?
    ) {
        /**
         * Returns null when the manifest has no max_engine_version. Otherwise missing components
         * become 0.
         */
        fun getMaxEngineVersion(): Version? = maxEngineVersion?.let {
            Version.parse(it)
        }

        fun getMinEngineVersion(): Version? = minEngineVersion?.let {
            Version.parse(it)
        }

        /**
         * Pads short lists with zeros, so [2, 1] becomes 2.1.0.
         */
        fun getVersion(): Version = Version.parse(version)
    }

    /**
     * Gson maps the JSON strings "dictionary" and "highlights" to these constants.
     */
    enum class LanguageResourceType {
        @SerializedName("dictionary")
        DICTIONARY,
        @SerializedName("highlights")
        HIGHLIGHTS
    }
}
