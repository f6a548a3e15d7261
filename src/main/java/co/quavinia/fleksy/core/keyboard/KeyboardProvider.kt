/*
 * Declares what the keyboard core needs from its host: the current, latest and temporary input
 * connections, editor info and MIME types, the window, configuration and input state. It also
 * declares callbacks for sending keys, hiding, key feedback and button clicks.
 */
package co.quavinia.fleksy.core.keyboard

import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection

import app.keyboard2.InputFieldConfigurator

interface KeyboardProvider {
    fun clearInputConnection()
    val inputConnection : InputConnection?
    val latestInputConnection : InputConnection?
    val currentPackageName: String?
    var currentEditorInfo: EditorInfo?
    var currentMimeTypes: List<String>?
    fun clearTemporaryInputConnection()
    val configuration : KeyboardConfiguration
    var temporaryInputConnection : InputConnection?
    val keyboardWindow : Window?
    val windowManager : WindowManager?
    val settingsAppId : String?
    val appIcon : Int?
    val actualInputEditorInfo: EditorInfo
    val isInFullscreenMode: Boolean
    var inputState: InputFieldConfigurator

    /**
     * Input can be sent in two forms: a single Char, or an Int key event code.
     */
    fun sendKeyboardKeyChar(keyCode: Char)
    fun sendKeyboardDownUpKeyEvents(keyEventCode: Int)
    fun requestHide(flags: Int)
    fun createConfiguration(): KeyboardConfiguration

    fun onAppsButtonClicked()
    fun onHotKeysConfigurationClicked()
    fun onAppDrawableRequired(appId: Int): Int
    fun canUseMicrophoneInCurrentApp(): Boolean

    fun playKey(sound: Boolean)
    fun restartTypingSession()
}
