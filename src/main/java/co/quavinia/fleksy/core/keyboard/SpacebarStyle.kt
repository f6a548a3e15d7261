/*
 * Chooses how the spacebar is rendered: one of three fixed objects, or a Custom subclass that
 * draws it itself. Custom holds a context, a redraw listener, a theme and one mutable State. Its
 * internal setters change that state only when a value differs, then fire the matching open hook,
 * so subclasses see changes and not repeats. The context and listener stay null until prepare
 * runs, and dispose clears them but leaves the state intact.
 */
package co.quavinia.fleksy.core.keyboard

import android.content.Context
import android.graphics.Canvas
import co.quavinia.fleksy.core.themes.KeyboardTheme

sealed class SpacebarStyle {
    object Automatic : SpacebarStyle()

    /** Display only language name */
    object LanguageOnly : SpacebarStyle()

    /** Display only logo */
    object LogoOnly : SpacebarStyle()

    /**
     * Custom drawn spacebar style
     */
    abstract class Custom : SpacebarStyle() {

        private var internalContext: Context? = null
        private var internalListener: Listener? = null
        private var internalState = State()
        private var internalTheme: KeyboardTheme? = null

        /**
         * Because theme is nulled, the next prepare fires onThemeSet again even for the same
         * theme; state is not reset, so unchanged key bounds or languages stay silent.
         */
        internal fun dispose() {
            internalContext = null
            internalListener = null
            internalTheme = null
        }

        /**
         * Theme goes through onThemeChanged, so a null theme keeps any earlier one and fires no
         * hook.
         */
        internal fun prepare(context: Context, listener: Listener, theme: KeyboardTheme?) {
            internalContext = context
            internalListener = listener
            onThemeChanged(theme)
        }

        /**
         * Set equality ignores order, so the same languages passed in another order fire no hook.
         */
        internal fun setLanguage(currentLanguage: String, languages: Set<String>) {
            if (internalState.currentLanguage != currentLanguage ||
                internalState.sortedUserLanguages != languages
            ) {
                internalState.currentLanguage = currentLanguage
                internalState.sortedUserLanguages = languages

                onLanguageSet(currentLanguage, languages)
            }
        }

        internal fun setSpacebarKey(x: Float, y: Float, width: Float, height: Float) {
            if (internalState.x != x || internalState.y != y ||
                internalState.width != width || internalState.height != height
            ) {
                internalState.x = x
                internalState.y = y
                internalState.width = width
                internalState.height = height

                // Passes the live state object rather than a copy, so a subclass that keeps it
                // will see later changes.
                onStateUpdated(state)
            }
        }

        internal fun onThemeChanged(theme: KeyboardTheme?) {
            // A null theme is ignored, and a theme equal to the current one fires no hook.
            if (theme != null && theme != internalTheme) {
                internalTheme = theme
                onThemeSet(theme)
            }
        }

        /**
         * Example: pressed changing from false to true with autocorrect unchanged fires
         * onStateUpdated once; repeating the same call fires nothing.
         */
        internal fun updateState(pressed: Boolean, autoCorrectEnabled: Boolean) {
            if (internalState.pressed != pressed ||
                internalState.autoCorrectEnabled != autoCorrectEnabled
            ) {
                internalState.pressed = pressed
                internalState.autoCorrectEnabled = autoCorrectEnabled
                onStateUpdated(state)
            }
        }

        val context get() = internalContext
        val listener get() = internalListener
        val state get() = internalState
        val theme get() = internalTheme

        /** Should [onDrawKeyCap] be called */
        abstract val willDrawKeycap: Boolean

        /** Should [onDrawIcons] be called */
        abstract val willDrawIcons: Boolean

        /** Should [onDrawLabels] be called */
        abstract val willDrawLanguages: Boolean

        open fun onDrawKeyCap(canvas: Canvas) {}
        open fun onDrawIcons(canvas: Canvas) {}
        open fun onDrawLabels(canvas: Canvas) {}

        open fun onLanguageSet(currentLanguage: String, languages: Set<String>) {}
        open fun onStateUpdated(state: State) {}
        open fun onThemeSet(theme: KeyboardTheme) {}

        data class State(
            var x: Float = 0f,
            var y: Float = 0f,
            var width: Float = 0f,
            var height: Float = 0f,
            var pressed: Boolean = false,
            var autoCorrectEnabled: Boolean = false,
            var currentLanguage: String = "",
            var sortedUserLanguages: Set<String> = emptySet(),
        )

        interface Listener {
            fun redraw()
        }
    }
}
