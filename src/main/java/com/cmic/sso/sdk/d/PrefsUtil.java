/*
 * Stores typed values in one private SharedPreferences file named umcsdk. Every accessor reopens
 * it through prefs(), which returns the same cached instance per name within a process, so all
 * calls share one in-memory map.
 */
package com.cmic.sso.sdk.d;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences file (the cached scrip, validation state), cleared by clear().
 */
public final class PrefsUtil {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("umcsdk", Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, boolean value) {
        // apply() writes to disk asynchronously, but a read right after already sees the new value
        // in memory.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void put(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static String get(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    /**
     * getLong throws ClassCastException if the key holds a value of another type, for example one
     * written through the String overload.
     */
    public static long get(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    /**
     * Removes every key in the file, not only those named by the callers here; the disk write is
     * asynchronous through apply().
     */
    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}
