/*
 * Holds the screen's pixel and millimeter size plus a bottom offset, which subclasses serialize
 * through Gson in toJson. setScreenDimensions and setBottomInset fill the fields, so they should
 * run before toJson, or it reports zeros.
 */
package co.quavinia.fleksy.core.keyboard.models

import android.util.DisplayMetrics
import android.view.WindowManager

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * Class that represents a configuration holding some screen dimensions.
 */
abstract class DimensionConfiguration {

    @SerializedName("screenHeightPixels")
    internal var screenHeightPixels: Int = 0

    @SerializedName("screenWidthPixels")
    internal var screenWidthPixels: Int = 0

    @SerializedName("screenHeightMillimeters")
    internal var screenHeightMillimeters: Float = 0f

    @SerializedName("screenWidthMillimeters")
    internal var screenWidthMillimeters: Float = 0f

    @SerializedName("screenHeightBottomOffsetPixels")
    internal var screenHeightBottomOffsetPixels: Float = 0f

    internal fun setBottomInset(bottomInset: Int) {
        screenHeightBottomOffsetPixels = bottomInset.toFloat()
    }

    /**
     * A null window manager leaves every dimension unchanged.
     */
    internal fun setScreenDimensions(windowManager: WindowManager?) {
        windowManager?.apply {
            val outMetrics = DisplayMetrics()
            // Real metrics measure the full display rather than only the app's window area.
            @Suppress("DEPRECATION")
            defaultDisplay.getRealMetrics(outMetrics)
            screenHeightPixels = outMetrics.heightPixels
            screenWidthPixels = outMetrics.widthPixels

            /**
             * 1 inch = 25.4 millimeters
             * dpi = dots per inch
             * ppi = pixels per inch
             */
            screenWidthMillimeters = screenWidthPixels * 25.4f / outMetrics.xdpi
            // The conversion divides pixels by pixels per inch, then multiplies by 25.4, so 1080
            // px at an xdpi of 420 gives about 65.3 mm.
            screenHeightMillimeters = screenHeightPixels * 25.4f / outMetrics.ydpi
        }
    }

    internal abstract fun toJson(gson: Gson): String
}
