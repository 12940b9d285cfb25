/*
 * Stores two splash-screen values in a private SharedPreferences file: the last carousel index and
 * a first-launch flag. Setters write through EditorCompat.apply, so the disk write is
 * asynchronous, but a getter called right after already sees the new in-memory value.
 */
package com.daldavel.library.util

import android.content.Context
import android.support.v4.content.SharedPreferencesCompat.EditorCompat

object PrefsHelper {

    /**
     * All four methods share this file name; changing it loses previously saved values.
     */
    private val prefsName = "zenvivel_config"

    /**
     * 设置轮播图缓存
     *
     * @param cxt    Context
     * @param index 轮播图index
     */
    fun setLunBoIndex(cxt: Context, index: Int) {
        val settings = cxt.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        val editor = settings.edit()
        // The index is stored as given with no range check, so callers must keep it within their
        // item list.
        EditorCompat.getInstance().apply(editor.putInt("splashlunbo_index", index))
    }

    /**
     * 获取轮播图缓存
     *
     * @return 轮播图index
     */
    fun getLunBoIndex(cxt: Context): Int {
        val settings = cxt.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        // Returns 0 when nothing has been saved yet, i.e. the first carousel item.
        return settings.getInt("splashlunbo_index", 0)
    }

    /**
     * 设置是否首次
     *
     * @param cxt     Context
     * @param isfirst 是否首次
     */
    fun setFirstTime(cxt: Context, isfirst: Boolean) {
        val settings = cxt.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        val editor = settings.edit()
        EditorCompat.getInstance().apply(editor.putBoolean("splash_firsttime", isfirst))
    }

    /**
     * 获取是否首次
     *
     * @return 是否首次, 默认true
     */
    fun getFirstTime(cxt: Context): Boolean {
        val settings = cxt.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        // Defaults to true, so a fresh install counts as first time until setFirstTime(false) is
        // called.
        return settings.getBoolean("splash_firsttime", true)
    }
}
