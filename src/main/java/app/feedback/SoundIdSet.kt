/*
 * Pool ids of loaded sounds, each null when that sound was not loaded.
 */
package app.feedback

data class SoundIdSet(
    val tap: Int?,
    val hold: Int?,
    val spacebar: Int?,
    val backspace: Int?,
    val modifier: Int?,
    val swipeHorizontal: Int?,
    val swipeVertical: Int?,
    val topBarOpen: Int?,
    val topBarClose: Int?,
)
