/*
 * Saves one URL string under the key "url" in the private "h5_config" preferences file, and
 * getCreateIconUrl reads that same key back.
 */
package com.dt.h5toolbox.global

import android.content.Context

object SharedPre {
    private const val PREFS_FILE = "h5_config"

    fun setCreateIconUrl(cxt: Context, url: String) {
        val settings = cxt.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
        val editor = settings.edit()
        editor.putString("url", url)
        // commit() writes the file synchronously on the calling thread before returning.
        editor.commit()
    }

    fun getCreateIconUrl(cxt: Context): String {
        val settings = cxt.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
        return settings.getString("url", "") ?: ""
    }
}
