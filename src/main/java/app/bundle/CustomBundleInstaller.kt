package app.bundle

import android.content.Context
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Copies the custom bundle from the assets to the files directory so it can be used by the SDK.
 */
@Singleton
class CustomBundleInstaller @Inject constructor(private val context: Context) {

    private val bundleFile = File(context.filesDir, BUNDLE_FILE)
    val bundlePath: String
        get() = bundleFile.path

    val hasBundleInAssets: Boolean
        get() = (context.assets.list("")?.contains(BUNDLE_FILE) ?: false)

    /**
     * Runs once per singleton. Copying overwrites any earlier copy, and if there is no bundle in
     * assets, a stale copy from an earlier install is removed.
     */
    init {
        // check to see if the bundle is in assets/
        if (hasBundleInAssets) {
            // copy the bundle into the app's files directory
            copyAssetPath(BUNDLE_FILE, bundleFile)
        } else {
            // there may be a bundle here from a previous install -- we don't want to leave it
            // around!
            val bundle = File(bundlePath)
            if (bundle.exists()) {
                deleteRecursive(bundle)
            }
        }
    }

    // utils

    private fun deleteRecursive(file: File) {
        if (file.isDirectory) {
            // Children are removed first because File.delete fails on a non-empty directory.
            file.listFiles()?.forEach { child ->
                deleteRecursive(child)
            }
        }
        file.delete()
    }

    private fun copyAssetPath(source: String, dest: File) {
        // exclude the root from containing "." in path name
        if (source == BUNDLE_FILE || !source.split(File.separator).last().contains(".")) {
            if (!dest.exists()) {
                dest.mkdir()
            }

            // A file asset lists no children, so a dotless file becomes an empty directory here.
            context.assets.list(source)?.forEach {
                copyAssetPath("$source${File.separator}$it", File(dest, it))
            }
        } else {
            context.assets.open(source).use { input ->
                FileOutputStream(dest).use { output ->
                    val state = ByteArray(1024)

                    while (true) {
                        val len = input.read(state)
                        // Reading stops at end of stream (-1); a zero-length read also ends the
                        // copy.
                        if (len <= 0) {
                            break
                        }

                        output.write(state, 0, len)
                    }
                }
            }
        }
    }

    companion object {
        private const val BUNDLE_FILE = "fleksy-custom.bundle"
    }
}
