/*
 * Draws a swipe trail as a chain of timestamped points. The points are joined by capsule segments
 * whose radius shrinks with age. beginTrail() seeds the points and starts an endlessly repeating
 * animator. Each tick of the animator drops expired points and calls invalidateCallback, which
 * leads to draw() being called with a canvas. The animator cancels itself once drawing is false
 * and no points remain, so a caller must set drawing to false to let the trail fade out and stop.
 */
package app.keyboard2

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.util.LongSparseArray
import co.quavinia.fleksy.core.common.extensions.context.dp2px
import kotlin.math.atan2

class SwipeTrail(context: Context, private val invalidateCallback: () -> Unit) {

    /**
     * Keys are capture times in milliseconds; LongSparseArray keeps keys sorted, so index order is
     * time order and the last index is the head.
     */
    private val points = LongSparseArray<PointF>()
    private val strokeRadius: Float
    private val paint: Paint

    private val trailPath: Path
    private val segmentPath: Path
    private val arcBounds: RectF
    /**
     * While true the head glows at full opacity and the animator keeps running even with no
     * points.
     */
    var drawing = false
    /** The trail's colour, the theme's swipe line. */
    var color: Int
        get() = paint.color
        set(value) { paint.color = value }
    private val animator: ValueAnimator
    /**
     * Milliseconds a point lives before updateTrail removes it; it also scales the radius taper.
     */
    var trailLifetime: Long = 800

    init {
        strokeRadius = context.dp2px(7.5f)

        paint = Paint().apply {
            style = Paint.Style.FILL
            isAntiAlias = true
        }

        trailPath = Path()

        segmentPath = Path()

        arcBounds = RectF()

        // The 10 ms restarting, infinite animation serves only as a frame tick for updateTrail;
        // its values are ignored.
        animator = ValueAnimator()
                .apply {
                    setFloatValues(0f, 1f)
                    repeatCount = ValueAnimator.INFINITE
                    repeatMode = ValueAnimator.RESTART


                    duration = 10
                    addUpdateListener { animation -> updateTrail(this, animation) }

                }
    }

    fun draw(canvas: Canvas, radius: Int, parentBounds: RectF) {
        // A segment needs two points, so a lone point or an empty trail draws nothing.
        if (points.size() < 2) {
            return
        }

        val now = System.currentTimeMillis()

        val headTrailPoint = points.valueAt(points.size() - 1)
        val headTrailPointColor: Int
        // The paint colour's RGB is kept and the alpha is forced to opaque while drawing.
        if (drawing) {
            headTrailPointColor = Color.argb(0xff,
                    paint.color shr 16 and 0xff,
                    paint.color shr 8 and 0xff,
                    paint.color and 0xff)
        } else {
            // After drawing ends, the head fades over 1500 ms; at age 750 the alpha is 0.5 × 255,
            // about 127.
            val headTrailPointAge = now - points.keyAt(points.size() - 1)
            val headTrailPointAlpha = (1500 - headTrailPointAge).toFloat() / 1500
            headTrailPointColor = Color.argb((headTrailPointAlpha.coerceIn(0f, 1f) * 255).toInt(),
                    paint.color shr 16 and 0xff,
                    paint.color shr 8 and 0xff,
                    0xff and paint.color)
        }
        // The gradient runs from the head colour at the head point to transparent at the given
        // radius, so only the part of the trail near the head is visible.
        paint.shader = RadialGradient(headTrailPoint.x,
                headTrailPoint.y,
                radius.toFloat(),
                intArrayOf(headTrailPointColor, Color.TRANSPARENT),
                floatArrayOf(0f, 1f),
                Shader.TileMode.CLAMP)

        trailPath.reset()

        for (i in 0 until points.size()) {
            val point = points.valueAt(i)
            val age = now - points.keyAt(i)
            val normalizedAge = (trailLifetime - age).toFloat() / trailLifetime.toFloat()
            // The radius shrinks linearly from full to 20%; with lifetime 800, age 400 gives 0.2 +
            // 0.8 × 0.5 = 0.6 of strokeRadius.
            val radiusFactor = 0.2f + 0.8f * normalizedAge.coerceIn(0f, 1f)
            val pointRadius = radiusFactor * strokeRadius

            if (i < points.size() - 1) {
                val nextPoint = points.valueAt(i + 1)
                val nextAge = now - points.keyAt(i + 1)
                val nextNormalizedAge = (trailLifetime - nextAge).toFloat() / trailLifetime.toFloat()
                val nextRadiusFactor = 0.2f + 0.8f * nextNormalizedAge.coerceIn(0f, 1f)
                val nextPointRadius = nextRadiusFactor * strokeRadius

                // The direction to the next point, in degrees, orients the two half-circle caps.
                val radiusDelta = (atan2((nextPoint.y - point.y).toDouble(),
                        (nextPoint.x - point.x).toDouble()).toFloat() * 180.0f / Math.PI).toFloat()

                segmentPath.reset()
                arcBounds.set(point.x - pointRadius,
                        point.y - pointRadius,
                        point.x + pointRadius,
                        point.y + pointRadius)
                // A half-circle around this point and a reversed half around the next, closed
                // together, form a tapered capsule between them.
                segmentPath.arcTo(arcBounds, radiusDelta + 90, 180f.unaryMinus())
                arcBounds.set(nextPoint.x - nextPointRadius,
                        nextPoint.y - nextPointRadius,
                        nextPoint.x + nextPointRadius,
                        nextPoint.y + nextPointRadius)
                segmentPath.arcTo(arcBounds, radiusDelta + 90f.unaryMinus(), 180f)
                segmentPath.close()
                trailPath.addPath(segmentPath)
            }

            // A full circle at every point rounds the joins between segments.
            trailPath.addCircle(point.x, point.y, pointRadius, Path.Direction.CW)
        }

        // Clipping to the parent bounds is undone in finally so the canvas state is restored even
        // if drawing throws.
        val saveCount = canvas.save()
        canvas.clipRect(parentBounds)
        try {
            canvas.drawPath(trailPath, paint)
        } finally {
            canvas.restoreToCount(saveCount)
        }
    }

    fun beginTrail(startPoint: PointF, lastPoint: PointF) {
        drawing = true
        points.clear()
        // The start point is back-dated by 1 ms so it sorts before the last point and isn't
        // overwritten if both share a millisecond.
        points.put(System.currentTimeMillis() - 1, startPoint)
        addPoint(lastPoint)
        animator.start()
    }

    private fun updateTrail(animator: ValueAnimator, animation: ValueAnimator) {
        if (points.size() != 0) {
            val now = System.currentTimeMillis()

            // Drop points older than the trail lifetime
            for (i in points.size() - 1 downTo 0) {
                if (points.size() > i &&
                        points.keyAt(i) + trailLifetime.toInt() < now
                ) {
                    points.removeAt(i)
                }
            }

            invalidateCallback()
        }

        // Cancelling here is the only place the animator is stopped.
        if (!drawing && points.size() == 0) {
            animator.cancel()
        }
    }

    fun addPoint(point: PointF, age: Long = 0) {
        // age back-dates the point; a second point in the same millisecond replaces the first.
        points.put(System.currentTimeMillis() - age, point)
    }

    fun clear() {
        points.clear()
    }

}
