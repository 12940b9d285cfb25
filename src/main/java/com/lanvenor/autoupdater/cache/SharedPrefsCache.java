/*
 * Wraps two private preference files. "icon_build_events" holds the queued event array under one
 * fixed key. "KVP" is a general string key-value store. Every write goes through
 * SharedPreferencesCompat2.apply, so it uses apply where the platform offers it and commit
 * otherwise.
 */
package com.lanvenor.autoupdater.cache;

import android.content.Context;

public final class SharedPrefsCache {

    public static void putIconEvents(Context context, String value) {
        SharedPreferencesCompat2.apply(context.getSharedPreferences("icon_build_events", Context.MODE_PRIVATE)
                .edit().putString("ICON_EVENTS_KEY", value));
    }

    /**
     * Null when nothing is stored, which restoreEvents turns into an empty array.
     */
    public static String getIconEvents(Context context) {
        return context.getSharedPreferences("icon_build_events", Context.MODE_PRIVATE)
                .getString("ICON_EVENTS_KEY", null);
    }

    public static void removeIconEvents(Context context) {
        SharedPreferencesCompat2.apply(context.getSharedPreferences("icon_build_events", Context.MODE_PRIVATE)
                .edit().remove("ICON_EVENTS_KEY"));
    }

    public static void putKVP(Context context, String key, String value) {
        SharedPreferencesCompat2.apply(context.getSharedPreferences("KVP", Context.MODE_PRIVATE)
                .edit().putString(key, value));
    }

    /**
     * The third argument is returned when the key is absent.
     */
    public static String getKVP(Context context, String key, String value) {
        return context.getSharedPreferences("KVP", Context.MODE_PRIVATE)
                .getString(key, value);
    }

    public static void removeKVP(Context context, String key) {
        SharedPreferencesCompat2.apply(context.getSharedPreferences("KVP", Context.MODE_PRIVATE)
                .edit().remove(key));
    }
}
