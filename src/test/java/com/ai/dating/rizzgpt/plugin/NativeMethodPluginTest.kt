/*
 * Tests the plugin over a shared in-memory messenger. A Dart call to getCountryCode answers the
 * default locale's country, and any other method throws. Once attached to an activity, the plugin
 * sends onScreenshot to Dart once for each new image path under a Screenshots folder, and it sends
 * nothing after it is detached. The plugin is attached to the engine when the test instance is
 * built, so each test starts with the channel already registered.
 */
package com.ai.dating.rizzgpt.plugin

import android.app.Activity
import android.content.ContentValues
import android.os.Looper
import android.provider.MediaStore
import com.ai.dating.rizzgpt.keyboard.AiPanelTest.Media
import org.robolectric.RuntimeEnvironment
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class NativeMethodPluginTest {
    private val channel = "com.ai.dating.rizzgpt/native_method_channel"
    private val messenger = BinaryMessenger()
    private val plugin = NativeMethodPlugin().apply {
        onAttachedToEngine(FlutterPluginBinding(RuntimeEnvironment.getApplication(), messenger))
    }

    @Test
    fun getCountryCodeAnswersTheLocaleCountryAndOthersAreNotImplemented() {
        // The default locale is process-wide, so it is fixed here to make the expected "FR" hold
        // on any host.
        Locale.setDefault(Locale.FRANCE)
        assertEquals("FR", messenger.invokeFromDart(channel, "getCountryCode", null))
        // As asserted, an unhandled method name surfaces from invokeFromDart as an
        // IllegalStateException.
        assertThrows(IllegalStateException::class.java) { messenger.invokeFromDart(channel, "other", null) }
    }

    @Test
    fun aNewScreenshotIsSentToDartOncePerPath() {
        // The provider is registered under the authority "media", so inserts into
        // EXTERNAL_CONTENT_URI reach it.
        val media = Robolectric.buildContentProvider(Media::class.java).create("media").get()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        plugin.onAttachedToActivity(object : ActivityPluginBinding { override fun getActivity() = activity })
        fun add(name: String, path: String) {
            media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, name); put(MediaStore.Images.Media.DATA, path)
            })
            // Idling runs the main-looper work queued by the insert before the next step.
            shadowOf(Looper.getMainLooper()).idle()
        }
        add("Screenshot_1.png", "/sdcard/Pictures/Screenshots/Screenshot_1.png")
        add("holiday.jpg", "/sdcard/DCIM/holiday.jpg")
        // This change notification adds no new row, so Screenshot_1 must not be sent again.
        // holiday.jpg is outside a Screenshots path and must never be sent.
        media.context!!.contentResolver.notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null)
        add("Screenshot_2.png", "/sdcard/Pictures/Screenshots/Screenshot_2.png")
        shadowOf(Looper.getMainLooper()).idle()
        // A repeated notification after Screenshot_2 checks that each path is sent only once.
        media.context!!.contentResolver.notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null)
        shadowOf(Looper.getMainLooper()).idle()

        // The nested pairs read ((channel, method), arguments).
        val sent = messenger.sentToDart.map { it.channel to it.call.method to it.call.arguments }
        assertEquals(listOf(
            channel to "onScreenshot" to mapOf("filePath" to "/sdcard/Pictures/Screenshots/Screenshot_1.png"),
            channel to "onScreenshot" to mapOf("filePath" to "/sdcard/Pictures/Screenshots/Screenshot_2.png"),
        ), sent)

        // After detaching, a new screenshot must leave the count of sent calls at 2.
        plugin.onDetachedFromActivity()
        add("Screenshot_3.png", "/sdcard/Pictures/Screenshots/Screenshot_3.png")
        assertEquals(2, messenger.sentToDart.size)
    }
}
