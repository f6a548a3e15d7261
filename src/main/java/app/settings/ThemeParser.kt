/*
 * Loads theme definitions from "themes.json" and then from the user themes file, parses each with
 * Gson into a map keyed by theme key, and caches the merged map. A user theme replaces a theme
 * from the first file that has the same key. getThemes serves the cache and loads only on first
 * use, while loadThemes always reads both files again.
 */
package app.settings

import android.content.Context
import android.util.Log
import co.quavinia.fleksy.core.common.extensions.context.deviceContext
import co.quavinia.fleksy.core.themes.models.Theme
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import app.file.readTextFile
import java.io.File
import java.io.IOException
import java.lang.reflect.Type
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ThemeParser @Inject constructor(
    private val context: Context,
    private val gson: Gson,
) {

    /**
     * TypeToken keeps the generic map type, so Gson builds Theme values instead of untyped maps.
     */
    private val mapType: Type = object : TypeToken<Map<String, Theme>>() {}.type

    private var themesCache: Map<String, Theme>? = null

    fun getThemes(): Map<String, Theme> {
        return themesCache ?: loadThemes()
    }

    fun loadThemes(): Map<String, Theme> {
        val themes = parseThemesFile("themes.json")?.toMutableMap() ?: mutableMapOf()
        parseThemesFile(USER_THEME_PATH)?.let { themes.putAll(it) }
        themesCache = themes
        return themes
    }

    fun parseThemesFile(path: String): Map<String, Theme>? {
        return try {
            val jsonString = path.readTextFile(context.deviceContext)
            gson.fromJson(jsonString, mapType)
        } catch (e: IOException) {
            // A missing or unreadable file yields null, which loadThemes treats as no themes.
            null
        } catch (parseException: JsonParseException) {
            Log.w("Fleksy", "Error parsing themes file: $path", parseException)
            // Drop the broken file and parse again
            resolveThemeFile(path)?.let { if (it.delete()) {
                Log.i("Fleksy", "Deleted invalid JSON file: ${it.absolutePath}")
                return parseThemesFile(path)
            } }
            null
        }
    }

    /**
     * A path that already contains the files dir is used as given; otherwise it is resolved under
     * the files dir. The result is null unless it is an existing regular file.
     */
    fun resolveThemeFile(path: String): File? {
        return (if (path.contains(context.deviceContext.filesDir.toString())) File(path)
        else File(context.deviceContext.filesDir.toString() + File.separator + path)).takeIf { it.isFile }
    }

    companion object {
        private const val USER_THEME_PATH: String = "UserThemes/userThemes.json"
    }

}
