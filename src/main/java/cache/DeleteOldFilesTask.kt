/*
 * Deletes files in a subdirectory of the owner's files directory when the number at the end of the
 * file name is lower than cutoffTime. If the directory is missing, listFiles returns null and
 * nothing happens.
 */
package cache

import java.io.File

/**
 * Deletes files named "<appId>-<number>.<ext>" whose number is below cutoffTime.
 */
class DeleteOldFilesTask(private val owner: ShareManager, private val directoryName: String, private val cutoffTime: Long) : () -> Unit {
    override fun invoke() {
        File(owner.context.filesDir, directoryName)
                .listFiles()
                ?.let { files ->
                    for (file in files) {
                        // For "img-42.png" the tail is "42", so the file is deleted when
                        // cutoffTime is 100. A name with no dash or a non-numeric tail yields null
                        // and is skipped.
                        val fileTimestamp = file.nameWithoutExtension.substringAfterLast("-", "").toLongOrNull() ?: continue
                        if (fileTimestamp < cutoffTime) {
                            try {
                                file.delete()
                            } catch (e: Exception) { /* ignore */ }
                        }
                    }
                }
    }
}
