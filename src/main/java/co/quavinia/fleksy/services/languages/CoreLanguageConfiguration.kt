package co.quavinia.fleksy.services.languages

/**
 * The release channel the language list is read for (null: only packs open to every channel), and
 * the engine version ([major, minor, patch]) the packs must support.
 */
data class CoreLanguageConfiguration(
    val channel: String?,
    val engineVersion: List<Int>
)
