package co.quavinia.fleksy.core.ui

import android.graphics.Typeface

/**
 * Fonts the keyboard can draw its keys with, by system font family.
 */
enum class KeyboardFont(private val family: String, private val style: Int) {
    ROBOTO_REGULAR("sans-serif", Typeface.NORMAL);

    /**
     * A getter, so each read calls Typeface.create again rather than caching one.
     */
    val typeface: Typeface get() = Typeface.create(family, style)
}
