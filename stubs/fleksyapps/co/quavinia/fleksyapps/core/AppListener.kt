// Stand-in for the keyboard-apps library's AppListener (co.quavinia.fleksyapps, served by no
// registry): what a keyboard app may ask of the keyboard that hosts it. The keyboard implements it
// (ShareManager.AppHostListener).
package co.quavinia.fleksyapps.core

import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.ExtractedText
import android.view.inputmethod.InputConnection

interface AppListener {
    /** Types into the app's own field (e.g. a search box) instead of the editor. */
    fun attachInputConnection(inputConnection: InputConnection, editorInfo: EditorInfo?)
    fun releaseInputConnection()
    fun onSelectionChanged(selectionStart: Int, selectionEnd: Int)
    fun onTextExtracted(extractedText: ExtractedText?)

    /** Closes the app; false when it is not the active one. */
    fun hide(): Boolean
    fun show(viewMode: KeyboardAppViewMode)
    fun showFullView(view: View)
    fun hideFullView()

    /** Types text into the editor; false without an input connection. */
    fun sendContent(text: String): Boolean

    /** Commits media into the editor; onResult tells whether it was accepted. */
    fun sendMedia(media: AppMedia, fallbackToUrl: Boolean, ignoreContentType: Boolean, onResult: ((Boolean) -> Unit)?)
    fun sendEvent(event: AppEvent)
}
