/*
 * Maps a theme's image mode text to a constant. find returns null for null or unmatched text.
 */
package co.quavinia.fleksy.core.themes

enum class ThemeImageType(val value: String) {
    SCALE("scale"),
    CENTER("center");

    companion object {
        fun find(value: String?): ThemeImageType? = values().find { it.value == value }
    }
}
