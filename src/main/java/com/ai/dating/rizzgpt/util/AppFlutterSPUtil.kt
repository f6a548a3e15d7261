/*
 * Reads values that another writer leaves in the private "FlutterSharedPreferences" file and
 * parses them with Gson into session, template and scene beans. Every getter goes through
 * getString, which adds the "flutter." prefix and turns a missing key into "", so callers pass
 * bare key names. On empty data, the session and scene getters return null, and the template
 * getter falls back to the built-in JSON. A parse failure is logged and returns null rather than
 * throwing.
 */
package com.ai.dating.rizzgpt.util

import android.content.Context
import android.util.Log
import com.ai.dating.rizzgpt.keyboard.bean.AppSession
import com.ai.dating.rizzgpt.keyboard.bean.AppTemplates
import com.ai.dating.rizzgpt.keyboard.bean.IceTitleBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class AppFlutterSPUtil(context: Context) {
    private val appFlutterSP = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    companion object {
        private const val SP_NAME = "FlutterSharedPreferences"
        // getString adds this prefix to every key, so the stored keys carry it and the SP_KEY
        // constants do not.
        private const val SP_KEY_PREFIX = "flutter."

        private const val SP_KEY_SESSION = "SESSION"

        // 生成好的需求模板id
        private const val SP_KEY_TEMPLATE_IDS_JSON = "TEMPLATE_IDS_JSON"

        // 用户选择的场景列表
        private const val SP_KEY_ICEBREAKER_SCENES_JSON = "ICEBREAKER_SCENES_JSON"

        // app点击copy后持久化保存的生成内容
        private const val SP_KEY_CHAT_COMPLETE_RESULT_COPIED = "CHAT_COMPLETE_RESULT_COPIED"

        // 模板id为空时的默认值
        private const val defaultTemplateIdsJson = "{\"screenshot\":{\"M\":[\"MR1\",\"MR2\",\"MR3\"],\"F\":[\"FR1\",\"FR2\",\"FR3\"]},\"icebreaker_keyword\":{\"M\":[\"MB1\",\"MB2\",\"MB3\"],\"F\":[\"FB1\",\"FB2\",\"FB3\"]},\"icebreaker_scene\":{\"M\":[\"MP1\",\"MP2\",\"MP3\"],\"F\":[\"FP1\",\"FP2\",\"FP3\"]}}"

        // 没有选场景时的默认值key
        val defaultIceBreakerScenes = listOf(
            "SC_001",
            "SC_002",
            "SC_004",
            "SC_005",
            "SC_006",
        )
    }

    private fun getString(key: String): String {
        return appFlutterSP.getString(SP_KEY_PREFIX + key, "") ?: ""
    }

    fun getSession(): AppSession? {
        val data = getString(SP_KEY_SESSION)
        if (data.isEmpty()) return null
        return try {
            Gson().fromJson(data, AppSession::class.java)
        } catch (e: Exception) {
            Log.e("AppFlutterSPUtil", e.localizedMessage ?: "")
            null
        }
    }

    fun getTemplateIds(): AppTemplates? {
        var data = getString(SP_KEY_TEMPLATE_IDS_JSON)
        // Because an empty value is replaced by the default JSON, this returns null only when
        // parsing fails.
        if (data.isEmpty()) data = defaultTemplateIdsJson
        return try {
            Gson().fromJson(data, AppTemplates::class.java)
        } catch (e: Exception) {
            Log.e("AppFlutterSPUtil", e.localizedMessage ?: "")
            null
        }
    }

    fun getIcebreakerScenes(): List<IceTitleBean>? {
        val data = getString(SP_KEY_ICEBREAKER_SCENES_JSON)
        if (data.isEmpty()) return null
        return try {
            // The TypeToken keeps the generic list element type at runtime, which a plain List
            // class would lose.
            val type = object : TypeToken<List<Map<String, String>>>() {}.type
            // Entries with a missing or empty "key" are dropped, and a missing "value" becomes "".
            // For example, [{"key":"SC_001"},{"value":"x"}] yields one bean, SC_001 with value "".
            val list: List<Map<String, String>> = Gson().fromJson(data, type)
            list
                .filter { it["key"].isNullOrEmpty().not() }
                .map { IceTitleBean(it["key"] ?: "", it["value"] ?: "") }
        } catch (e: Exception) {
            Log.e("AppFlutterSPUtil", e.localizedMessage ?: "")
            null
        }
    }

    /**
     * Returns the raw string without parsing, and returns "" when nothing is stored.
     */
    fun getAppCopiedGenerateResult(): String {
        return getString(SP_KEY_CHAT_COMPLETE_RESULT_COPIED)
    }
}
