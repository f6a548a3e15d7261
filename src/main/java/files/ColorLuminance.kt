package files

import androidx.core.graphics.ColorUtils

/**
 * Relative luminance runs from 0 for black to 1 for white.
 */
object ColorLuminance {

    /**
     * True for colours at least half as luminous as white.
     */
    fun isLightColor(color: Int): Boolean = ColorUtils.calculateLuminance(color) >= 0.5
}
