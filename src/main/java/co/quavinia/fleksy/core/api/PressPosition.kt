package co.quavinia.fleksy.core.api

import android.graphics.PointF
import android.graphics.RectF

/**
 * One press on the keyboard: how long it lasted, where it started and ended, and the area of the
 * key or view that was pressed, all in that view's coordinates.
 */
data class PressPosition(
    val durationMillis: Long,
    val pressStart: PointF,
    val pressEnd: PointF,
    val area: RectF
)
