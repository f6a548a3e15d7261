package cache

import java.io.File

/**
 * Deletes files whose name ends in "-<number>" with that number below cutoffTime.
 */
class DeleteOldFilesTask(private val owner: ShareManager, private val directoryName: String, private val cutoffTime: Long) : () -> Unit {
    override fun invoke() {
        File(owner.context.filesDir, directoryName)
                .listFiles()
                ?.let { files ->
                    val thresholdTimestamp = cutoffTime
                    for (file in files) {
                        // Names with no dash or a non-numeric suffix are skipped, never deleted.
                        val fileTimestamp = file.name.substringAfterLast("-", "").toLongOrNull() ?: continue
                        if (fileTimestamp < thresholdTimestamp) {
                            try {
                                file.delete()
                            } catch (e: Exception) { /* ignore */ }
                        }
                    }
                }
    }
}
