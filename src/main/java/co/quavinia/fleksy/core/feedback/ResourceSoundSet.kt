package co.quavinia.fleksy.core.feedback

import androidx.annotation.RawRes

/**
 * The raw sound resource for each kind of key feedback; a null slot plays nothing.
 */
data class ResourceSoundSet(
    @RawRes val tap: Int? = null,
    @RawRes val swipeHorizontal: Int? = null,
    @RawRes val swipeVertical: Int? = null,
    @RawRes val hold: Int? = null,
    @RawRes val spacebar: Int? = null,
    @RawRes val topBarOpen: Int? = null,
    @RawRes val topBarClose: Int? = null,
    @RawRes val backspace: Int? = null,
    @RawRes val modifier: Int? = null
)
