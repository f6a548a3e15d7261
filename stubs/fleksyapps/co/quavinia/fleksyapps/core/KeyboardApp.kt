// Stand-in for the keyboard-apps library's KeyboardApp (co.quavinia.fleksyapps, served by no
// registry): the base of an app shown from the keyboard's apps bar. The keyboard (ShareManager)
// initialises it with its listener, opens it into the full or frame view and passes theme, input
// state and configuration changes on; the app answers through the listener (sendMedia, sendContent...).
package co.quavinia.fleksyapps.core

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View

abstract class KeyboardApp(
    val appId: String,
    val defaultMode: KeyboardAppViewMode = KeyboardAppViewMode.FRAME_VIEW,
    val colorizeIcon: Boolean = true
) {
    var listener: AppListener? = null
        private set
    var configuration: AppConfiguration? = null
        private set
    var theme: AppTheme? = null
        private set
    var inputState: AppInputState? = null
        private set
    /** The view shown while the app is open, null while closed. */
    var view: View? = null
        private set

    abstract fun appIcon(context: Context): Drawable?

    /** Builds the app's view for the given mode; null declines to show. */
    protected abstract fun createView(context: Context, viewMode: KeyboardAppViewMode): View?

    open fun initialize(listener: AppListener, configuration: AppConfiguration) {
        this.listener = listener
        this.configuration = configuration
    }

    open fun dispose() {
        close()
        listener = null
    }

    fun open(context: Context, theme: AppTheme, inputState: AppInputState, viewMode: KeyboardAppViewMode): View? {
        this.theme = theme
        this.inputState = inputState
        view = createView(context, viewMode)
        return view
    }

    open fun close() {
        view = null
    }

    open fun onThemeChanged(theme: AppTheme) {
        this.theme = theme
    }

    /** A theme change published while the app is open; handled as onThemeChanged unless overridden. */
    open fun onThemeUpdated(theme: AppTheme) = onThemeChanged(theme)

    open fun onInputStateChanged(inputState: AppInputState) {
        this.inputState = inputState
    }

    open fun onConfigurationChanged(configuration: AppConfiguration) {
        this.configuration = configuration
    }
}
