// Does the Flutter engine's part for the app's two plugins, and no more: attaches them to the
// stand-in binding, calls each method as Dart would, and prints the answers.
// Run: ./build.sh test -Dtest=FlutterPluginsExample -Dsurefire.failIfNoSpecifiedTests=false
package examples.flutter

import android.app.Activity
import android.provider.Settings
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import com.ai.dating.rizzgpt.plugin.NativeMethodPlugin
import com.example.keyboard_info.KeyboardInfoPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FlutterPluginsExample {
    @Test
    fun run() {
        val context = RuntimeEnvironment.getApplication()
        val messenger = BinaryMessenger()
        // Both plugins get this one binding, so every invokeFromDart below goes through the same
        // messenger they registered on.
        val binding = FlutterPluginBinding(context, messenger)
        // setup() drives the activity through create, start and resume, so the plugin is attached
        // to a running activity.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        NativeMethodPlugin().apply {
            onAttachedToEngine(binding)
            onAttachedToActivity(object : ActivityPluginBinding { override fun getActivity() = activity })
        }
        // Only NativeMethodPlugin is also attached to the activity; KeyboardInfoPlugin gets the
        // engine binding alone.
        KeyboardInfoPlugin().onAttachedToEngine(binding)
        // The system's part: this app's keyboard is enabled and chosen.
        shadowOf(context.getSystemService(InputMethodManager::class.java)).setEnabledInputMethodInfoList(
            listOf(InputMethodInfo(context.packageName, "com.ai.dating.rizzgpt.keyboard.SdkKeyboardService", "AI reply keyboard", null)))
        // The default is the same service as the enabled entry above, written as package/.class,
        // so both system views agree.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD,
            "com.ai.dating.rizzgpt/.keyboard.SdkKeyboardService")

        val native = "com.ai.dating.rizzgpt/native_method_channel"
        println("getCountryCode -> " + messenger.invokeFromDart(native, "getCountryCode", null))
        // Every method is called with null arguments.
        for (method in listOf("getPlatformVersion", "getInfo", "pick")) {
            println("keyboard_info.$method -> " + messenger.invokeFromDart("keyboard_info", method, null))
        }
    }
}
