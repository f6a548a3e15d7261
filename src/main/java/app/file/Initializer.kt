/*
 * Loads the text for a name or path given as the receiver string, taking it from the app's files
 * directory or the bundled assets and decoding it as UTF-8.
 */
package app.file

import android.content.Context
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader
import java.nio.charset.Charset

fun String.readTextFile(context: Context): String {
    // Paths inside the files dir are opened directly, otherwise the files dir is tried before the assets
    val inputStream: InputStream
    // The test is a substring match. A name such as "dict/en.txt" is read from
    // filesDir/dict/en.txt when that file exists, and from the asset of the same name otherwise.
    inputStream = if (contains(context.filesDir.toString())) {
        FileInputStream(this)
    } else {
        val file: File =
            File(context.filesDir.toString() + File.separator + this)
        if (file.exists()) {
            FileInputStream(context.filesDir.toString() + File.separator + this)
        } else {
            context.assets.open(this)
        }
    }
    val s: StringBuilder = StringBuilder()
    val reader: Reader =
        InputStreamReader(inputStream, Charset.forName("UTF-8"))
    // readLine drops each line ending, so every line, the last included, comes back ending in one
    // \n: "a\r\nb" yields "a\nb\n". forEachLine closes the reader, and with it the stream, when
    // done.
    BufferedReader(reader, 8192).forEachLine {
        s.append(it).append("\n")
    }
    return s.toString()
}

// Does nothing
fun String.Companion.noOp() {
}
