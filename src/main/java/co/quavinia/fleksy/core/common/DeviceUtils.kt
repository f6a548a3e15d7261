package co.quavinia.fleksy.core.common

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources

/**
 * Reads the system Resources, so values follow the device, not any context's override
 * configuration.
 */
object DeviceUtils {
    /** Smallest screen width, in dp, that the keyboard's dimension resources are made for. */
    private const val REFERENCE_WIDTH_DP = 360f

    private const val TABLET_WIDTH_DP = 600

    fun isLandscape(): Boolean =
        Resources.getSystem().configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    fun isTablet(): Boolean =
        Resources.getSystem().configuration.smallestScreenWidthDp >= TABLET_WIDTH_DP

    /**
     * Shrinks a size taken from the dimension resources on screens narrower than the reference
     * width; wider screens keep it as it is.
     */
    fun scaleToDevice(px: Float): Float {
        val widthDp = Resources.getSystem().configuration.smallestScreenWidthDp
        // Example: 320 dp gives px × 320 / 360, about 0.89 px. Widths of 0 (undefined) or from 360
        // dp up leave px unchanged.
        return if (widthDp in 1 until REFERENCE_WIDTH_DP.toInt()) px * widthDp / REFERENCE_WIDTH_DP else px
    }

    fun screenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    fun screenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
