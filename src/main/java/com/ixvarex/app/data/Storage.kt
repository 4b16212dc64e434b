/*
 * Thin suspend wrappers over one private SharedPreferences file; writes use apply, so they return
 * before the data reaches disk.
 */
package com.ixvarex.app.data

import android.content.Context

/**
 * The app's small key-value store (user details, chosen voice), kept in its own preferences file.
 */
class Storage(context: Context) {
    private val prefs = context.getSharedPreferences("Storage", Context.MODE_PRIVATE)

    suspend fun saveString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    /**
     * Read back through read, a stored true comes out as the string "true".
     */
    suspend fun saveBool(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    /** The value saved under key, as a string, or null when none is. */
    suspend fun read(key: String): String? = prefs.all[key]?.toString()
}
