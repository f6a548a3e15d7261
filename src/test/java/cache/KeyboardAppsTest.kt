/*
 * Exercises a keyboard app opened from the apps bar of a host configured with one GifApp and a
 * FileProvider authority. A stale file in SharedContent is written before the keyboard starts, and
 * the test waits for it to be removed. Tapping the apps button and then the app's icon puts the
 * app's view in the frame and publishes one carousel-open usage event. Through the app's listener,
 * the test then sends four things. A local image goes to the field's image-only receive-content
 * listener as a content URI. A video that filter refuses falls back to typing its link. A missing
 * file reports false, and plain text is committed after the link.
 */
package cache

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import co.quavinia.fleksy.core.R
import co.quavinia.fleksy.core.bus.events.KeyboardAppEvent
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration
import co.quavinia.fleksyapps.core.AppEvent
import co.quavinia.fleksyapps.core.AppEventContext
import co.quavinia.fleksyapps.core.AppMedia
import co.quavinia.fleksyapps.core.AppMediaSource
import co.quavinia.fleksyapps.core.KeyboardApp
import co.quavinia.fleksyapps.core.KeyboardAppViewMode
import co.quavinia.fleksyapps.core.UsageMethod
import com.ai.dating.rizzgpt.keyboard.KeyboardHarness
import com.ai.dating.rizzgpt.keyboard.SdkKeyboardService
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class KeyboardAppsTest {

    /** A keyboard app that shows a label in the keyboard's frame and shares what the test gives it. */
    class GifApp : KeyboardApp("gifs") {
        override fun appIcon(context: Context) = ColorDrawable(Color.RED)
        override fun createView(context: Context, viewMode: KeyboardAppViewMode) = TextView(context).apply { text = "GIFs" }
    }

    /** A host with one keyboard app in its apps bar, sharing through the app's FileProvider. */
    class Host : SdkKeyboardService() {
        override fun createConfiguration() = KeyboardConfiguration(apps = KeyboardConfiguration.AppsConfiguration(
            keyboardApps = listOf(app), shareAuthority = "com.ai.dating.rizzgpt.fileprovider"))

        companion object {
            // One shared instance lets the test reach the very app object the host configured,
            // with its view and listener.
            val app = GifApp()
        }
    }

    @Test
    fun anAppOpenedFromTheAppsBarSharesAnImageIntoTheFieldOrItsLinkWhereTheFieldRefusesItAndOldSharesArePurged() {
        // A file named like an earlier share, written before the keyboard starts, so the purge on
        // attach can be observed.
        val stale = File(RuntimeEnvironment.getApplication().filesDir, "SharedContent/gifs-1000.png")
            .apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(0)) }
        val received = mutableListOf<Uri>()
        // The trailing lambda sets the harness field to accept only image types. It records each
        // received URI and returns null, which by the platform's contract means the whole payload
        // was consumed.
        val kb = KeyboardHarness(serviceClass = Host::class.java) {
            setOnReceiveContentListener(arrayOf("image/*")) { _, payload -> received += payload.clip.getItemAt(0).uri; null }
        }
        kb.attach()
        // The purge is awaited with idleUntil rather than checked once.
        kb.idleUntil { !stale.exists() }
        val events = mutableListOf<KeyboardAppEvent>()
        kb.service.eventBus.apps.subscribe { events += it }

        kb.tapView(kb.inputView.findViewById(R.id.appsButton))
        // layOut sizes the apps list, so its item view exists before the icon is looked up.
        kb.layOut()
        kb.tapView(kb.inputView.findViewById<View>(R.id.appsRecyclerView).findViewById(R.id.ivApp))
        val app = Host.app
        assertSame(app.view, kb.inputView.findViewById<FrameLayout>(R.id.frameView).getChildAt(0))
        assertEquals(View.VISIBLE, kb.inputView.findViewById<View>(R.id.frameView).visibility)
        // Carousel(0) is the position of the only app in the bar, and the context carries the app
        // id and the host package.
        assertEquals(listOf(KeyboardAppEvent.Usage(AppEvent.Usage.Open(UsageMethod.Open.Carousel(0)),
            AppEventContext("gifs", kb.activity.packageName))), events)

        val image = File(kb.activity.cacheDir, "cat.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val results = mutableListOf<Boolean>()
        app.listener!!.sendMedia(AppMedia("https://example.com/cat.png", "cat", AppMediaSource.LocalFile(image, "image/png")),
            false, false) { results += it }
        val uri = received.single()
        assertEquals("com.ai.dating.rizzgpt.fileprovider", uri.authority)
        // The URI is under the host's authority and reads back bytes 1, 2, 3, so the image is
        // served through the provider rather than from its cache path.
        assertArrayEquals(byteArrayOf(1, 2, 3), kb.activity.contentResolver.openInputStream(uri)!!.readBytes())

        // A video the field does not take: its link is typed instead.
        val video = File(kb.activity.cacheDir, "cat.mp4").apply { writeBytes(byteArrayOf(4)) }
        app.listener!!.sendMedia(AppMedia("https://example.com/cat.mp4", "cat", AppMediaSource.LocalFile(video, "video/mp4")),
            true, false) { results += it }
        // Both sends succeed, but only the image reached the receive-content listener, while the
        // video became text.
        assertEquals(listOf(true, true), results)
        assertEquals(1, received.size)
        assertEquals("https://example.com/cat.mp4", kb.text)
        // The set of extensions is compared, so the stored files' names don't matter. Both shares
        // are kept in SharedContent.
        assertEquals(setOf("png", "mp4"), File(kb.activity.filesDir, "SharedContent").listFiles()!!.map { it.extension }.toSet())

        // A file that is gone fails its request; text the app sends is committed after the link.
        app.listener!!.sendMedia(AppMedia(null, "cat", AppMediaSource.LocalFile(File(kb.activity.cacheDir, "gone.png"), "image/png")),
            false, false) { results += it }
        assertEquals(listOf(true, true, false), results)
        assertTrue(app.listener!!.sendContent(" meow"))
        // The composing range is -1 to -1, so nothing is left composing after the text is
        // committed.
        assertEquals("https://example.com/cat.mp4 meow" to (-1 to -1), kb.text to kb.composing)
    }
}
