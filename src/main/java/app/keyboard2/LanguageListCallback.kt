/*
 * Converts a language-resource map from the services package into the core package's types and
 * hands it to the wrapped callback. Null input is passed on as null.
 */
package app.keyboard2

import co.quavinia.fleksy.core.languages.LanguageExternalResource
import co.quavinia.fleksy.core.languages.LanguageResourceFiles
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class LanguageListCallback(
    private val callback: (Map<String, LanguageResourceFiles>?) -> Unit,
) : (Map<String, co.quavinia.fleksy.services.languages.LanguageResourceFiles>?) -> Unit {
    override fun invoke(
        data: Map<String, co.quavinia.fleksy.services.languages.LanguageResourceFiles>?,
    ) {
        // Keys are kept as they are, and each resource file is rebuilt field by field.
        callback(data?.mapValues { (_, resource) ->
            LanguageResourceFiles(
                resource.language,
                resource.files.mapValues {
                    LanguageExternalResource(
                        it.value.language,
                        it.value.path.split("/").last(),
                        it.value.getVersion().toFloat(),
                        it.value.path,
                        it.value.type,
                        it.value.path,
                        it.value.size,
                        it.value.checksum,
                        it.value.lastModified.toDuration(DurationUnit.MILLISECONDS).toIsoString(),
                        it.value.lastModified,
                        it.value.urn,
                        it.value.version,
                        it.value.versionName,
                        it.value.limitChannels,
                        it.value.minEngineVersion,
                        it.value.maxEngineVersion,
                        it.value.capabilities
                    )
                }
            )
        })
    }
}
