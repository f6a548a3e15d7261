package co.quavinia.fleksy.core.keyboard

import android.view.View
import app.keyboard2.KeyboardController
import co.quavinia.fleksyapps.core.KeyboardAppViewMode

@Suppress("unused")
object PanelHelper {

    /**
     * Read on every call, so each helper does nothing while no controller instance exists.
     */
    private val controller: KeyboardController? get() = KeyboardController.instance

    fun openApp(appId: String, appViewMode: KeyboardAppViewMode? = null) {
        controller?.inputMethodController?.openApp(appId, appViewMode)
    }

    /**
     * Returns the window insets the keyboard last received. It is null if the controller is absent
     * or no insets have arrived yet.
     */
    fun getWindowInsets(): KeyboardInsets? {
        return controller?.inputMethodController?.windowInsets
    }

    fun showFullView(view: View) {
        controller?.showFullView(view)
    }

    fun hideFullView() {
        controller?.clearFullView()
    }

    fun showFrameView(view: View) {
        controller?.showFrameView(view)
    }

    fun hideFrameView() {
        controller?.clearFrameView()
    }
}
