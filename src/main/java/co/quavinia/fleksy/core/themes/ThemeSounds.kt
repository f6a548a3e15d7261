/*
 * Optional sound references for swipe and tap gestures, each null when unset.
 */
package co.quavinia.fleksy.core.themes

class ThemeSounds(
    val swipe_horizontal: String? = null,
    val tap: String? = null,
    val swipe_vertical: String? = null
)
