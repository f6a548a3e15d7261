/*
 * Holds a capture directory, its files listed once at construction, and a map of parsed captures
 * per file.
 */
package capture

import co.quavinia.fleksy.core.testframework.models.DataCaptureModel
import com.google.gson.Gson
import java.io.File

class CaptureStore(
    val capturesDir: File
) {
    val gson = Gson()
    var capturedFiles: Set<File> = listCaptureFiles()
    var capturesByFile: Map<File, DataCaptureModel> = mapOf()

    fun listCaptureFiles() = capturesDir.listFiles()?.toSet() ?: setOf()
}
