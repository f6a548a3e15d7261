/*
 * Stores strings and longs in the private "app_id" preference file, keyed by the public constants.
 * Writes are applied asynchronously. Reads return "" or 0 for a missing key, which looks the same
 * as a stored empty or zero value.
 */
package com.ai.dating.rizzgpt.util

import android.content.Context

class SPUtil(context: Context) {
    private val sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE)

    companion object {
        private const val spName = "app_id"
        const val spKeyUUID = "UUID"
        const val spKeyLogKBFirstShowTime = "LogKBFirstShowTime"
        const val spKeyLogKBFirstConvertWordTime = "LogKBFirstConvertWordTime"
    }

    /**
     * A null value removes the key.
     */
    fun putString(key: String, value: String?) {
        sharedPreferences.edit().putString(key, value).apply()
    }

    fun getString(key: String): String {
        return sharedPreferences.getString(key, "") ?: ""
    }

    fun putLong(key: String, value: Long) {
        sharedPreferences.edit().putLong(key, value).apply()
    }

    fun getLong(key: String): Long {
        return sharedPreferences.getLong(key, 0)
    }
}
