/*
 * Describes the ways hover feedback can be styled: a bar of fixed size, a bar sized by factors
 * with optional maximums, or a Custom subclass that draws the feedback itself. Custom holds state
 * that its host fills in. prepareInternal stores the context, listener, bounds, theme and
 * typeface, then calls the theme and layout hooks. The internal hover and hold entry points record
 * the active key before calling the overridable hooks, so those hooks can read it. Key lookup,
 * drawing and redraw requests go back through the Listener.
 */
package co.quavinia.fleksy.core.keyboard

import android.content.Context
import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Typeface
import co.quavinia.fleksy.core.themes.KeyboardTheme

sealed class HoverStyle {
    data class FixedSizeBar(
        val width: Float,
        val height: Float
    ) : HoverStyle()

    data class FactorSizeBar(
        val widthFactor: Float,
        val heightFactor: Float,
        val maxWidth: Float? = null,
        val maxHeight: Float? = null
    ) : HoverStyle()

    abstract class Custom : HoverStyle() {

        interface Listener {

            fun findKeyById(id: Int): Key?

            fun drawText(canvas: Canvas, x: Float, y: Float, label: String, letterColor: Int?)

            fun drawIcon(canvas: Canvas, x: Float, y: Float, label: String, letterColor: Int?)

            fun redraw()
        }

        data class Key(
                val x: Float,
                val y: Float,
                val width: Float,
                val height: Float,
                val label: String,
                val labels: List<String>,
                val isButton: Boolean,
                val isMagicButton: Boolean,
                val typeId: Int,
                val keyboardId: Int,
                val id: Int
        )

        var context: Context? = null
            private set
        var listener: Listener? = null
            private set
        var keyboardBounds: RectF? = null
            private set
        var theme: KeyboardTheme? = null
            private set
        var typeface: Typeface? = null
            private set

        /**
         * listener is only set by prepareInternal and never cleared, so this becomes true after
         * the first prepare call and stays true.
         */
        val isReady: Boolean get() = listener != null

        abstract val willDrawCustomHover: Boolean
        abstract val willDrawCustomHoldPanel: Boolean

        open fun isAnimating(key: Key): Boolean = false

        // region Animation
        open fun onDraw(canvas: Canvas) {}
        // endregion Animation

        // region Hover
        var hoverKey: Key? = null
            private set
        val isHover: Boolean get() = hoverKey != null

        /**
         * A second down event replaces the key and calls onHoverStart again, without an onHoverEnd
         * in between.
         */
        internal final fun onHoverDownInternal(key: Key) {
            hoverKey = key
            onHoverStart()
        }

        /**
         * Any up event clears the current hover; the key argument is not compared with hoverKey.
         */
        internal final fun onHoverUpInternal(key: Key) {
            // only end the hover once, even if the up event repeats
            if (hoverKey != null) {
                hoverKey = null
                onHoverEnd()
            }
        }

        open fun onHoverStart() {}
        open fun onHoverEnd() {}
        // endregion Hover

        // region Hold
        var holdKey: Key? = null
            private set
        val isHold: Boolean get() = holdKey != null

        /**
         * Calls run in this order: record the key, call onHoldStart, then call onHoldDrag once
         * with the down position. The Boolean that onHoldDrag returns is ignored here.
         */
        internal final fun onHoldDownInternal(key: Key, position: PointF) {
            holdKey = key
            onHoldStart()
            onHoldDrag(position.x, position.y)
        }

        /**
         * The guard means onHoldEnd fires once per hold. onHoldRelease is not called on this path.
         */
        internal final fun onHoldUpInternal() {
            if (holdKey != null) {
                holdKey = null
                onHoldEnd()
            }
        }

        open fun onHoldStart() {}
        open fun onHoldDrag(x: Float, y: Float) = true
        open fun onHoldEnd() {}
        open fun onHoldRelease(): String? = null
        // endregion Hold

        // region Internal
        internal final fun prepareInternal(
                context: Context,
                listener: Listener,
                keyboardBounds: RectF,
                theme: KeyboardTheme?,
                typeface: Typeface?) {
            // This is computed before the field is overwritten. Passing an equal theme again skips
            // onThemeChanged. Passing null stores null without a callback, so a later non-null
            // theme will trigger the callback.
            val themeChanged = theme != this.theme
            this.context = context
            this.listener = listener
            this.keyboardBounds = keyboardBounds
            this.theme = theme
            this.typeface = typeface
            if (themeChanged && theme != null) {
                onThemeChanged(theme)
            }
            // Runs on every prepare call, after all fields are updated, even when nothing changed.
            onLayoutUpdated()
        }

        open fun onLayoutUpdated() {}
        open fun onThemeChanged(theme: KeyboardTheme) {}
        // endregion Internal
    }
}
