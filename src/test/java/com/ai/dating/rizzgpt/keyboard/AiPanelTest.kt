/*
 * Tests the AI panel that the top bar's apps button opens. The first test opens it, sees the Copy
 * pane, goes back to the keys and types. Media serves image rows from memory under the "media"
 * authority and notifies observers on insert. The second test registers a launcher activity,
 * writes a 90×160 PNG into a Screenshots folder and inserts its row. It then checks the picture
 * pane's preview, checks that confirming starts the launcher with EXTRA_SCREENSHOT_PATH, and
 * checks that the empty pane's button starts it without that extra.
 */
package com.ai.dating.rizzgpt.keyboard

import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The AI panel on the running keyboard: opening it from the top bar, and its screenshot pane. */
@RunWith(RobolectricTestRunner::class)
class AiPanelTest {
    /** The media store's image rows, newest last; an insert notifies observers as the system's does. */
    class Media : ContentProvider() {
        /**
         * Each row is id, display name, data path; ids count from 1 in insertion order.
         */
        private val rows = mutableListOf<Array<Any>>()
        override fun onCreate() = true
        /**
         * Ignores selection, arguments and sort order, and returns the newest row first. addRow
         * places values by position, so the projection must list id, display name and data in that
         * order.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(p).apply { rows.reversed().forEach { addRow(it) } }
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            rows += arrayOf(rows.size + 1L, values!!.getAsString(MediaStore.Images.Media.DISPLAY_NAME),
                values.getAsString(MediaStore.Images.Media.DATA))
            // The returned URI ends in the new row's id, for example /1 for the first insert.
            // notifyChange tells observers on the resolver that this URI changed.
            return Uri.withAppendedPath(uri, rows.size.toString()).also { context!!.contentResolver.notifyChange(it, null) }
        }
        /**
         * Only query and insert do anything; delete and update report zero rows changed.
         */
        override fun getType(uri: Uri) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun appsButtonOpensThePanelOverTheKeysAndAbcGoesBack() {
        val kb = KeyboardHarness()
        // openAiPanel attaches the input view to a window first if it is not already attached.
        val panel = kb.openAiPanel()
        assertTrue(panel.root.isShown)
        // The Copy pane is the one shown when the panel opens.
        assertTrue(panel.rightCopyContentLayout.clCopyBg.isShown)
        kb.tapView(panel.leftBarLayout.clGoKeyBoard)
        assertFalse(panel.root.isShown)
        kb.type("hi")
        // After returning to the keys, the letters reach the field again, with the first one
        // capitalised.
        assertEquals("Hi", kb.text)
    }

    @Test
    fun screenshotPaneHandsTheNewestScreenshotToTheAppOrOffersToAddOne() {
        val app = RuntimeEnvironment.getApplication()
        // The activity the keyboard is expected to start. It is registered with the MAIN and
        // LAUNCHER filter so that the package manager can resolve it.
        val launcher = ComponentName(app, "com.ai.dating.rizzgpt.MainActivity")
        shadowOf(app.packageManager).run {
            addActivityIfNotPresent(launcher)
            addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        // Registered under "media", the authority of MediaStore's URIs, so resolver calls on those
        // URIs reach this provider.
        val media = Robolectric.buildContentProvider(Media::class.java).create("media").get()
        val kb = KeyboardHarness()
        // Parent folders are created before the file is written.
        val shot = File(app.filesDir, "Pictures/Screenshots/Screenshot_1.png").apply { parentFile!!.mkdirs() }
        shot.outputStream().use { Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, shot.name); put(MediaStore.Images.Media.DATA, shot.path)
        })
        val panel = kb.openAiPanel()
        kb.tapView(panel.leftBarLayout.clPicMenu)
        val pic = panel.rightScreenshotContentLayout
        assertTrue(pic.clScreenshotConfirmLayout.root.isShown)
        val preview = (pic.clScreenshotConfirmLayout.ivScreenshot.drawable as BitmapDrawable).bitmap
        // The preview keeps the file's 90×160 size.
        assertEquals(90 to 160, preview.width to preview.height)

        kb.tapView(pic.clScreenshotConfirmLayout.clScreenshotConfirmBtn)
        // Takes the next activity start that Robolectric recorded for the application.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(launcher, started.component)
        assertEquals(shot.path, started.getStringExtra(SdkKeyboardService.EXTRA_SCREENSHOT_PATH))
        // After confirming, the empty layout shows its launching progress indicator.
        assertTrue(pic.clScreenshotEmptyLayout.pbLaunching.isShown)

        kb.tapView(panel.leftBarLayout.clCopyMenu)
        kb.tapView(panel.leftBarLayout.clPicMenu)
        // After leaving the pane and coming back, the pane shows its empty layout, even though the
        // screenshot row is still in Media.
        assertTrue(pic.clScreenshotEmptyLayout.root.isShown)
        kb.tapView(pic.clScreenshotEmptyLayout.clScreenshotBtn)
        val add = shadowOf(app).nextStartedActivity
        assertEquals(launcher, add.component)
        // Started from the empty pane, no screenshot path is passed.
        assertFalse(add.hasExtra(SdkKeyboardService.EXTRA_SCREENSHOT_PATH))
    }
}
