package co.quavinia.fleksy.core.testframework

import capture.CaptureStore
import co.quavinia.fleksy.core.testframework.models.DataCaptureModel
import java.io.File
import java.io.FileNotFoundException

class SessionBasedDataCaptureValidator(resourcesDir: File) {
    private val collector = CaptureStore(resourcesDir)

    @Throws(FileNotFoundException::class)
    fun collect(): Map<File, DataCaptureModel> {
        // Only files that appeared since the last collect or reset are parsed
        val files = collector.listCaptureFiles()
        // Set difference keeps only files not listed on the previous pass; deleted files simply
        // drop out of capturedFiles.
        val newFiles = files - collector.capturedFiles
        // Each new file must hold one JSON DataCaptureModel; a parse failure aborts the whole
        // collect before any state changes, so the next collect parses the same files again.
        val captures = newFiles.associateWith { file ->
            file.bufferedReader().use { reader -> collector.gson.fromJson(reader, DataCaptureModel::class.java) }
        }
        collector.capturedFiles = files
        // Replaces the previous result, so captures only ever holds the latest batch.
        collector.capturesByFile = captures
        return captures
    }

    val captures: Map<File, DataCaptureModel>
        get() = collector.capturesByFile
    /**
     * Newest by file modification time among the latest batch, or null when that batch is empty.
     */
    val lastCapture: DataCaptureModel?
        get() = captures.maxByOrNull { it.key.lastModified() }?.value

    /**
     * Marks every existing file as seen, so the next collect only picks up files created
     * afterwards.
     */
    fun reset() {
        collector.capturedFiles = collector.listCaptureFiles()
        collector.capturesByFile = emptyMap()
    }
}
