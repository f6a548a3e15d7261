/*
 * Checks the keyboard_info channel's getInfo, pick and getPlatformVersion answers. The init block
 * attaches the plugin and gives the input-method shadow two enabled keyboards from different
 * packages. getInfo is then expected to list those packages in enabled order, and to name the
 * active keyboard by package only.
 */
package com.example.keyboard_info

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import org.robolectric.RuntimeEnvironment
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KeyboardInfoPluginTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val messenger = BinaryMessenger()

    init {
        KeyboardInfoPlugin().onAttachedToEngine(FlutterPluginBinding(context, messenger))
        val ime = context.getSystemService(InputMethodManager::class.java)
        shadowOf(ime).setEnabledInputMethodInfoList(listOf(
            InputMethodInfo("com.ai.dating.rizzgpt", "com.ai.dating.rizzgpt.keyboard.SdkKeyboardService", "AI reply keyboard", null),
            InputMethodInfo("com.other.keys", "com.other.keys.Ime", "Other", null)))
    }

    /**
     * Each call is a fresh round trip over the channel, and its answer is cast to a map.
     */
    private fun info() = messenger.invokeFromDart("keyboard_info", "getInfo", null) as Map<*, *>

    @Test
    fun getInfoListsEnabledKeyboardsAndTheActiveOnesPackage() {
        // The setting holds a component in "package/.class" form, yet the expected activeKeyboard
        // is only the part before the slash.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD,
            "com.ai.dating.rizzgpt/.keyboard.SdkKeyboardService")
        assertEquals(listOf("com.ai.dating.rizzgpt", "com.other.keys"), info()["keyboards"])
        assertEquals("com.ai.dating.rizzgpt", info()["activeKeyboard"])
    }

    @Test
    fun getInfoAnswersNullActiveKeyboardWhenTheSettingIsUnset() {
        // This precondition shows that the null answer comes from the setting being unset and not
        // from a lookup miss.
        assertNull(Settings.Secure.getString(context.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD))
        assertNull(info()["activeKeyboard"])
    }

    @Test
    fun pickAndPlatformVersion() {
        assertNull(messenger.invokeFromDart("keyboard_info", "pick", null))
        // The expected version is "Android " followed by Build.VERSION.RELEASE.
        assertEquals("Android ${Build.VERSION.RELEASE}",
            messenger.invokeFromDart("keyboard_info", "getPlatformVersion", null))
    }
}
