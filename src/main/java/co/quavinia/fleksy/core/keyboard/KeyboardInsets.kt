/*
 * Holds mutable left, top, right and bottom insets in pixels. They are filled either from a
 * WindowInsetsCompat's stable insets or from a platform Insets, and reset sets all four back to
 * zero. sameAs compares against a new value, so callers can skip work when the insets have not
 * changed.
 */
package co.quavinia.fleksy.core.keyboard

import android.graphics.Insets

import androidx.core.view.WindowInsetsCompat

data class KeyboardInsets(
    var left: Int = 0,
    var top: Int = 0,
    var right: Int = 0,
    var bottom: Int = 0
) {
    /**
     * Read on every access, so it follows update and reset.
     */
    internal val horizontalInset get() = left + right

    internal fun reset() {
        left = 0
        top = 0
        right = 0
        bottom = 0
    }

    internal fun update(insets: WindowInsetsCompat) {
        this.left = insets.stableInsetLeft
        this.top = insets.stableInsetTop
        this.right = insets.stableInsetRight
        this.bottom = insets.stableInsetBottom
    }

    internal fun update(insets: Insets) {
        this.left = insets.left
        this.top = insets.top
        this.right = insets.right
        this.bottom = insets.bottom
    }

    /**
     * Reads the same stable inset fields that update copies, so calling sameAs right after update
     * with the same object returns true.
     */
    internal fun sameAs(insets: WindowInsetsCompat): Boolean =
        this.bottom == insets.stableInsetBottom && this.top == insets.stableInsetTop
            && this.left == insets.stableInsetLeft && this.right == insets.stableInsetRight

    internal fun sameAs(insets: Insets): Boolean =
        this.bottom == insets.bottom && this.top == insets.top
            && this.left == insets.left && this.right == insets.right
}
