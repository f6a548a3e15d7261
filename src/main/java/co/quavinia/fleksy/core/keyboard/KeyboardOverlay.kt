package co.quavinia.fleksy.core.keyboard

import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * A host-supplied layer over the key panel (features.keyboardOverlay). It sees every touch on the
 * keys first and consumes it by returning true.
 */
interface KeyboardOverlay {
    /**
     * Returning true consumes the touch, so the keys never receive it.
     */
    fun onTouchEvent(event: MotionEvent): Boolean

    /** The overlay's own views go into this layout, which lies over the keys. */
    fun onAttached(layout: FrameLayout)

    /**
     * Called when the overlay is removed; views added in onAttached should be released here.
     */
    fun onDetached()
}
