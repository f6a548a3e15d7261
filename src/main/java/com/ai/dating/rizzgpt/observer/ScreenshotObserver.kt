/*
 * Watches the external images table of MediaStore and passes the path of each new screenshot to a
 * callback. start registers the observer and stop unregisters it. Between those calls, each change
 * notification for an image URI triggers a query for the most recently added image. That image
 * counts as a screenshot when its display name and its file path both contain the marker words.
 * The last reported path is kept, so repeated notifications for the same file fire the callback
 * only once.
 */
package com.ai.dating.rizzgpt.observer

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.MediaStore
import android.util.Log
import androidx.core.content.ContextCompat
import java.util.Locale

class ScreenshotObserver(
    private val context: Context,
    handler: Handler,
    val callback: (filePath: String) -> Unit
) : ContentObserver(handler) {

    /**
     * Holds only the latest path, so a path can be reported again if a different screenshot came
     * in between.
     */
    private var lastScreenshotPath: String? = null

    companion object {
        private const val TAG = "ScreenshotObserver"
        private const val PATH_SCREENSHOT = "screenshots/"
        private const val FILE_NAME_PREFIX = "screenshot"
    }

    fun start() {
        // Passing true for notifyForDescendants means changes to single rows under the images URI
        // also reach onChange.
        context.contentResolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            true,
            this
        )
    }

    fun stop() {
        context.contentResolver.unregisterContentObserver(this)
    }

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)
        // The URI string is used as a prefix followed by anything, so the table URI and every row
        // under it match. A null URI is ignored.
        val externalContentPattern =
            Regex("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}.*")
        if (uri != null && externalContentPattern.matches(uri.toString())) {
            checkIfScreenshotTaken()
        }
    }

    private fun checkIfScreenshotTaken() {
        if (!hasMediaPermission()) {
            return
        }
        val contentResolver = context.contentResolver
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA
        )
        // Sorting by DATE_ADDED descending puts the newest image first, and only that row is
        // checked.
        val sortOrder = "${MediaStore.Images.Media.DATE_ADDED} DESC"
        val cursor = contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection,
            null,
            null,
            sortOrder
        )

        cursor?.use {
            if (it.moveToFirst()) {
                val fileName =
                    it.getString(it.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME))
                val imagePath =
                    it.getString(it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))

                Log.d(TAG, "New image path: $imagePath")

                // Both checks ignore case, so Screenshot_1.png under /Pictures/Screenshots/
                // matches, while the same file name in another folder does not.
                if (fileName.lowercase(Locale.ROOT).contains(FILE_NAME_PREFIX) &&
                    imagePath.lowercase(Locale.ROOT).contains(PATH_SCREENSHOT)
                ) {
                    if (lastScreenshotPath != imagePath) {
                        Log.d(TAG, "Screenshot taken!")
                        lastScreenshotPath = imagePath
                        callback(imagePath)
                    }
                }
            }
        }
    }

    private fun hasMediaPermission(): Boolean {
        // From Android Q on, this method checks no permission. On earlier versions, if
        // READ_EXTERNAL_STORAGE is not granted, the whole check is skipped without any report.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true
        }
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }
}
