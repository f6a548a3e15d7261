package co.quavinia.fleksy.core.testframework

import android.graphics.Point

/**
 * The driver CoreTestFramework types through: it injects touches at screen coordinates (top-left
 * origin) into the showing keyboard. A UI-automation or host test implements it.
 */
abstract class BaseKeyboardAutomator {
    /**
     * Size of the screen that click and swipe coordinates lie within.
     */
    abstract val displaySize: Point

    abstract fun click(x: Int, y: Int)

    /**
     * Presses at the first point, moves through the others taking steps moves between each pair,
     * and releases at the last; true when the gesture was injected.
     */
    abstract fun swipe(points: Array<Point>, steps: Int): Boolean

    abstract fun pressBack()

    /**
     * Blocks the calling thread; open so an implementation can wait another way.
     */
    open fun sleep(millis: Long) = Thread.sleep(millis)
}
