/*
 * Records keyboard test gestures as an ordered list of DataTrackModel events, one per call. Each
 * event holds a type, the keys involved, the touch points and the text the gesture produced; reset
 * empties the list between runs.
 */
package co.quavinia.fleksy.core.testframework

import android.graphics.Point
import co.quavinia.fleksy.core.testframework.models.DataTrackModel

class TestDataTracker {
    private val eventList = mutableListOf<DataTrackModel>()

    /**
     * Returns the backing list itself, typed as read-only, so a held reference sees later records
     * and reset.
     */
    val events: List<DataTrackModel>
        get() = eventList

    private fun add(action: DataTrackModel.DataTrackType, keys: List<CoreTestFramework.Key>, points: List<Point>, content: String, screenCenter: List<Point> = emptyList()) {
        eventList.add(DataTrackModel(type = action, keys = keys, positions = points, content = content, screenCenterKeys = screenCenter))
    }

    fun tap(position: Point, key: CoreTestFramework.Key) {
        add(
                DataTrackModel.DataTrackType.Tap,
                listOf(key),
                listOf(position),
                key.label
        )
    }

    /**
     * Recorded as a Tap with start and end points; this is the only record that carries a screen
     * center.
     */
    fun tapDrag(start: Point, end: Point, key: CoreTestFramework.Key, screenCenter: Point) {
        add(
                DataTrackModel.DataTrackType.Tap,
                listOf(key),
                listOf(start, end),
                key.label,
                listOf(screenCenter)
        )
    }

    fun holdAndDrag(positions: List<Point>, key: CoreTestFramework.Key, label: String) {
        add(
                DataTrackModel.DataTrackType.HoldAndDrag,
                listOf(key),
                positions,
                label
        )
    }

    fun swipe(positions: List<Point>, keys: List<CoreTestFramework.Key>, word: String) {
        add(
                DataTrackModel.DataTrackType.Swipe,
                keys,
                positions,
                word
        )
    }

    /**
     * Emoji and prediction records name no keys, only the touched point and the text.
     */
    fun emoji(position: Point, emoji: String) {
        add(
                DataTrackModel.DataTrackType.Emoji,
                listOf(),
                listOf(position),
                emoji
        )
    }

    fun prediction(position: Point, label: String) {
        add(
                DataTrackModel.DataTrackType.Prediction,
                listOf(),
                listOf(position),
                label
        )
    }

    fun reset() {
        eventList.clear()
    }
}
