/*
 * Holds one recorded keyboard input event and derives the values a capture record needs from its
 * touch points and keys. These are start and end locations, offsets from the centre of the
 * intended key, and key codes, types and areas, chosen by event type. The first and last positions
 * are the start and end points.
 */
package co.quavinia.fleksy.core.testframework.models

import android.graphics.Point
import co.quavinia.fleksy.core.testframework.CoreTestFramework

data class DataTrackModel(
    val timestamp: Long = System.currentTimeMillis(),
    val type: DataTrackType,
    val positions: List<Point>,
    val keys: List<CoreTestFramework.Key>,
    val content: String,
    val screenCenterKeys: List<Point> = emptyList(),
) {

    enum class DataTrackType {
        Tap,
        Swipe,
        HoldAndDrag,
        Emoji,
        Prediction
    }

    /**
     * Like position and last, this throws NoSuchElementException on an empty list. Any getter that
     * reaches it needs a non-empty list.
     */
    val key: CoreTestFramework.Key
        get() = keys.first()

    val position: Point
        get() = positions.first()

    val last: Point
        get() = positions.last()

    val location: DataCaptureModel.Location
        get() = DataCaptureModel.Location(position.x.toFloat(), position.y.toFloat())

    val endLocation: DataCaptureModel.Location
        get() = DataCaptureModel.Location(last.x.toFloat(), last.y.toFloat())

    /**
     * With no centre recorded, this falls back to the start point, so the start offsets come out
     * as zero.
     */
    val screenCenterKey: Point
        get() = screenCenterKeys.firstOrNull() ?: position

    val offsetX: Float
        get() = location.x - screenCenterKey.x

    /**
     * The value is negated so a touch above the centre is positive. For example, touch y 200 and
     * centre y 210 give 10.
     */
    val offsetY: Float
        get() = -(location.y - screenCenterKey.y)

    val offsetEndX: Float
        get() = endLocation.x - screenCenterKey.x

    val offsetEndY: Float
        get() = -(endLocation.y - screenCenterKey.y)

    val keyType: String?
        get() = when (type) {
            DataTrackType.Tap -> key.typeCode
            DataTrackType.Emoji -> EMOJI_KEY_TYPE
            else -> null
        }

    /**
     * A tap yields one code per key. Other types yield one constant entry.
     */
    val keyCode: List<Int>
        get() = when (type) {
            DataTrackType.Tap -> this.keys.map { it.keyCode }
            DataTrackType.Emoji -> listOf(EMOJI_KEY_CODE)
            else -> listOf(UNKNOWN_KEY_CODE)
        }

    val keyArea: List<Int>
        get() = when (type) {
            DataTrackType.Tap -> this.keys.map { it.keyArea }
            else -> listOf(UNKNOWN_KEY_CODE)
        }

    companion object {
        const val UNKNOWN_KEY_CODE: Int = 0
        const val EMOJI_KEY_CODE: Int = 900
        const val EMOJI_KEY_TYPE: String = "eksw"
    }
}
