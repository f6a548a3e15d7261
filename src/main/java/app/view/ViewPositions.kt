/*
 * Helpers that find a view's position on screen and convert points between views through their
 * on-screen locations.
 */
package app.view

import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

fun View.getScreenLocation(): Point {
    val offset = IntArray(2)
    getLocationOnScreen(offset)
    return Point(offset[0], offset[1])
}

/**
 * getDrawingRect includes scroll offsets. A view at (100, 200), scrolled 50 px down, with size
 * 300x40, gives Rect(100, 250, 400, 290).
 */
val View.drawingBoundsOnScreen: Rect
    get() {
        val screenLocation = getScreenLocation()
        val offsetRect = Rect()
        getDrawingRect(offsetRect)
        val x = screenLocation.x
        val y = screenLocation.y
        return Rect(
            x + offsetRect.left,
            y + offsetRect.top,
            x + offsetRect.right,
            y + offsetRect.bottom
        )
    }

fun View.removeFromParent() {
    val parent = parent as? ViewGroup
    // Does nothing when the parent is not a ViewGroup or no longer lists this view.
    if (parent != null && parent.indexOfChild(this) != -1) {
        parent.removeView(this)
    }
}

/**
 * Maps a point from this view's coordinates into otherView's. With this view at y 500 and
 * otherView at y 300, point (10, 20) becomes (10, 220).
 */
fun View.toRelativePoint(point: PointF, otherView: View): PointF {
    val offset = intArrayOf(0, 0)
    getLocationOnScreen(offset)
    val otherOffset = intArrayOf(0, 0)
    otherView.getLocationOnScreen(otherOffset)

    val newX = point.x + (offset[0] - otherOffset[0])
    val newY = point.y + (offset[1] - otherOffset[1])
    return PointF(newX, newY)
}
