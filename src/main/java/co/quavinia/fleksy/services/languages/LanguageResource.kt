/*
 * Holds a locale's version, layouts, default layout, path and asset flag.
 */
package co.quavinia.fleksy.services.languages

data class LanguageResource(
    val locale: String,
    val version: Float,
    val layouts: List<String>,
    val defaultLayout: String,
    val path: String,
    val isAsset: Boolean,
)
