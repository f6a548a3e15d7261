/*
 * Links the Flutter app to Android through one method channel, which answers calls from Dart and
 * sends screenshot events back to it. The channel is created when the plugin attaches to the
 * engine. Screenshot watching starts, using the activity's base context, each time an activity
 * attaches or reattaches, and it stops whenever the activity detaches. Each non-empty screenshot
 * path goes to Dart as an onScreenshot call with a filePath argument.
 */
package com.ai.dating.rizzgpt.plugin

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.ai.dating.rizzgpt.observer.ScreenshotObserver
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.util.LinkedHashMap
import java.util.Locale

class NativeMethodPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {

    private val methodChannelName = "com.ai.dating.rizzgpt/native_method_channel"
    private var channel: MethodChannel? = null
    private var context: Context? = null
    private var activity: Activity? = null
    private var screenshotObserver: ScreenshotObserver? = null

    /**
     * Passed to ScreenshotObserver so that its onChange, and so the channel call, runs on the main
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onAttachedToEngine(binding: FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, methodChannelName)
        channel!!.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        // Stops Dart calls from reaching this handler. The channel reference itself is kept.
        channel!!.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        // Only getCountryCode is handled. It returns the region of the default locale, for example
        // "US" for en_US, or an empty string when the locale has no region.
        if (call.method == "getCountryCode") {
            result.success(Locale.getDefault().country)
        } else {
            result.notImplemented()
        }
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        this.activity = binding.activity
        this.context = binding.activity.baseContext
        // context cannot be null here, since it was assigned from the binding on the line above.
        listenScreenshot(context!!)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        activity = null
        context = null
        clearScreenshotListener()
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        this.activity = binding.activity
        this.context = binding.activity.baseContext
        listenScreenshot(context!!)
    }

    override fun onDetachedFromActivity() {
        activity = null
        context = null
        clearScreenshotListener()
    }

    private fun listenScreenshot(context: Context) {
        // Clearing first means at most one observer is registered, so a reattach does not leave
        // the earlier observer still reporting.
        clearScreenshotListener()

        screenshotObserver = ScreenshotObserver(context, handler) { filePath ->
            if (filePath.isEmpty()) return@ScreenshotObserver
            // Reaches Dart as a map with the single key filePath.
            val args: MutableMap<String?, String?> = LinkedHashMap()
            args["filePath"] = filePath
            // If the channel has not been created, the event is dropped.
            channel?.invokeMethod("onScreenshot", args)
        }

        screenshotObserver?.start()
    }

    private fun clearScreenshotListener() {
        screenshotObserver?.stop()
        screenshotObserver = null
    }
}
