/*
 * Lays out a set of labels as a grid of cells in a floating panel above a hover point, and tracks
 * which cell a pointer has selected. The grid size and the panel's screen rect come from the
 * constructor values. The panel is centred on the hover column, then shifted by whole columns to
 * stay inside width. Cells fill each row outward from the hover column. positionFor and
 * updateCurrent convert between cells and pointer coordinates, both offset by holdOffset.
 * updateCurrent writes the selection into the mutable current point, which currentLabel reads.
 */
package co.quavinia.fleksy.core.keyboard

import android.graphics.Point
import android.graphics.PointF
import android.graphics.RectF
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.round
import kotlin.math.sqrt

/**
 * Calculates a floating panel of labels posited based on a central pointer (hover),
 * calculating range and arrangement
 */
data class HoldPanelData<T>(
    val hover: PointF,
    val labels: Set<T>,
    val itemHeight: Float,
    val itemWidth: Float,
    val width: Int,
    val hoverHeight: Float,
    val holdOffset: Float = itemHeight,
    val current: Point = Point(),
    val maxColumns: Int = 7,
    val isMagic: Boolean = false
) {
    private val maxVisibleColumns : Int = minOf(maxColumns, floor(width / itemWidth).toInt())

    /**
     * Rows are balanced rather than filled greedily: 10 labels with 7 visible columns gives 2
     * rows, and cols then becomes 5 rather than 7.
     */
    private val rows: Int = ceil(labels.size.toFloat() / maxVisibleColumns).toInt()

    private val cols: Int = ceil(labels.size.toFloat() / rows).toInt()

    private val panelWidth: Float = cols * itemWidth // Based on width

    private val panelHeight: Float = rows * itemHeight // Based on height

    private val middleColumn: Int = floor((cols - 1) / 2f).toInt()

    /**
     * Left edge placed so that the centre of middleColumn sits on hover.x.
     */
    private val start: Int = round(hover.x - (itemWidth / 2f) - (middleColumn * itemWidth)).toInt()

    private val end: Int = round(start + panelWidth).toInt()

    private val safeMargin: Int = (itemWidth / 10).toInt()

    // Columns to shift so the panel stays inside the available width
    private val offsetColumn: Int = (floor((width - (end - safeMargin).coerceAtLeast(width)) / itemWidth) -
            floor((start + safeMargin).coerceAtMost(0) / itemWidth)).toInt()

    // The rect occupies the full panel
    val rect = RectF(
        start + (offsetColumn * itemWidth),
        hover.y + (itemHeight / 2f) - hoverHeight - panelHeight,
        start + panelWidth + (offsetColumn * itemWidth),
        hover.y + (itemHeight / 2f) - hoverHeight
    )

    val cells: List<List<T?>> by lazy {
        // Reversing puts the first labels in the bottom row, and a short final chunk in the top
        // row.
        labels.chunked(cols).reversed().map { row ->
            MutableList<T?>(cols) { null }.apply {
                // The hover's column inside the shifted panel is the starting point.
                var currentColumn = (middleColumn - offsetColumn).coerceIn(0, cols - 1)
                var direction = +1
                var increment = 1
                row.forEachIndexed { index, item ->
                    if (increment != 0) { // Zig-Zag: 1st item at 0, 2nd 0 + 1, 3rd 0 - 1, 4th 0 + 2, 5th 0 - 2...
                        direction *= -1
                        // With cols 5 starting at column 0, the third item would land at -1, so
                        // zig-zag stops and filling steps right to columns 2, 3 and 4.
                        if ((currentColumn + (index * direction)) !in 0 until cols) {
                            direction *= -1
                            increment = 0
                        }
                    }
                    // Once an edge is reached, continue one column at a time
                    currentColumn += (if (increment == 0) 1 else index) * direction
                    this[currentColumn] = item
                }
            }
        }
    }

    private fun labelAt(x: Int, y: Int): T? {
        return cells.getOrNull(y)?.getOrNull(x)
    }

    fun currentLabel(): T? {
        return labelAt(current.x, current.y)
    }

    fun positionFor(label: T, comparator: ((T) -> Boolean?)? = null) : PointF? {
        cells.forEachIndexed { row, cellLabels ->
            cellLabels.forEachIndexed { column, cellLabel ->
                    if (cellLabel != null) {
                        // A null comparator result falls back to equality with label.
                        val compare = comparator?.invoke(cellLabel) ?: (cellLabel == label)
                        if (compare) {
                            return PointF(
                                rect.left + (column * itemWidth) + (itemWidth / 2f),
                                rect.top + (row * itemHeight) + (itemHeight / 2f) + holdOffset,
                            )
                        }
                    }
                }
        }
        return null
    }

    fun updateCurrent(position: PointF) {
        val column = ((position.x - rect.left) / itemWidth).toInt().coerceIn(0, cols - 1)
        // holdOffset is undone here, mirroring positionFor, and the result is clamped so positions
        // off the panel select its nearest edge cell.
        val row = ((position.y - rect.top - holdOffset) / itemHeight).toInt().coerceIn(0, rows - 1)

        // Empty slots keep the previous selection.
        if (labelAt(column, row) != null) {
            current.set(column, row)
        }
    }

    fun withinRange(position: PointF, maxDistance: Float = itemWidth * 2): Boolean {
        // Each axis measures the overshoot beyond the rect's half-size, which is 0 when the point
        // is inside, so the distance is to the nearest edge.
        val x = max(abs(position.x - rect.centerX()) - rect.width() / 2f, 0f)
        val y = max(abs(position.y - rect.centerY() - holdOffset) - rect.height() / 2f, 0f)

        // Check distance from edge of rect rather than center
        return sqrt(x * x + y * y) <= maxDistance
    }
}
