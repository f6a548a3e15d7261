/*
 * Flags for optional theme behaviours, all false by default, so callers name only those they turn
 * on.
 */
package co.quavinia.fleksy.core.themes

class ThemeExtras(
    val chameleon: Boolean = false,
    val rainbow: Boolean = false,
    val twinkles: Boolean = false,
    val timeLapse: Boolean = false,
    val swipeChange: Boolean = false,
    val lookFeelSystem: Boolean = false,
    val userTheme: Boolean = false
)
