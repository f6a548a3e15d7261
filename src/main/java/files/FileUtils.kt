package files

import android.content.Context
import android.util.Log
import java.io.File

object FileUtils {

    /**
     * Returns the cached copy of an asset, or null when reading the asset or writing the cache
     * fails.
     */
    fun getCachedAsset(context: Context, filePath: String): File? {
        try {
            val file = File(context.cacheDir, filePath)

            // Copy the asset into the cache only if it does not exist there yet.
            if (!file.exists()) {
                file.outputStream().use { outputStream ->
                    context.assets.open(filePath).use { inputStream ->
                        inputStream.copyTo(outputStream)
                    }
                }
            }

            return file
        } catch (exception: Exception) {
            Log.w("FileUtils", "Can't retrieve file: $filePath, ${exception.message}")
            // An empty or partial copy is removed, so the next call copies the asset again.
            File(context.cacheDir, filePath).delete()
            return null
        }
    }
}
