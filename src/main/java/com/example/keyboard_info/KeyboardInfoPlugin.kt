package com.example.keyboard_info

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.inputmethod.InputMethodManager
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class KeyboardInfoPlugin : FlutterPlugin, MethodCallHandler {
    // The MethodChannel that will the communication between Flutter and native Android
    //
    // This local reference serves to register the plugin with the Flutter Engine and unregister it
    // when the Flutter Engine is detached from the Activity
    private lateinit var channel: MethodChannel
    private lateinit var context: Context

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "keyboard_info")
        channel.setMethodCallHandler(this)

        context = flutterPluginBinding.applicationContext
    }

    /**
     * "getInfo" returns the package names of the enabled keyboards together with the package of
     * the current default keyboard, which may be null.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        if (call.method == "getPlatformVersion") {
            result.success("Android ${Build.VERSION.RELEASE}")
        } else if (call.method == "getInfo") {
            result.success(mapOf(
                "keyboards" to getList(context),
                "activeKeyboard" to getDefaultInputMethodPkgName(context),
            ))
        } else if (call.method == "pick") {
            val imManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Only opens the system picker and reports success at once; the user's choice is not
            // returned here.
            imManager.showInputMethodPicker()
            result.success(null)
        } else {
            result.notImplemented()
        }
    }

    /**
     * The setting holds an id such as "pkg/.ServiceClass", and the part before the first slash is
     * the package name.
     */
    private fun getDefaultInputMethodPkgName(context: Context): String? {
        // On a device where the setting is unset this call returns null, which answers null.
        val inputMethodId: String? =
                Settings.Secure.getString(context.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD)
        if (TextUtils.isEmpty(inputMethodId)) {
            // Failed to get default input method.
            return null
        }
        val inputMethodSplitArray = inputMethodId!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return inputMethodSplitArray[0]
    }
    /**
     * Lists one package name per enabled input method, so a package that offers several methods
     * appears more than once.
     */
    fun getList(context: Context): List<String> {
        val imManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val enabledIpms = imManager.enabledInputMethodList
        var res = ArrayList<String>()
        for (ipm in enabledIpms) {
            res.add(ipm.packageName)
        }
        return res
    }
    /**
     * The handler is cleared so that calls arriving after detach are no longer sent to this
     * plugin.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }
}
