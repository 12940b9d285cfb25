/*
 * Process-wide store that keeps two theme package names in a private preferences file named
 * "ThemeConfig": the current theme and the last theme. Both reads fall back to the app's own
 * package name when nothing has been written. Writes go through EditorCompat.apply, which commits
 * asynchronously, so readers in this process see the new value at once while the disk write
 * finishes later.
 */
package com.zenvivel.weather.theme_widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.SharedPreferencesCompat;

public final class ThemeConfigStore {
    private SharedPreferences preferences;
    private SharedPreferencesCompat.EditorCompat editor;
    private String defaultPackageName;
    private static ThemeConfigStore instance;

    /**
     * Synchronized lazy creation; the first caller's context fixes the preferences and default
     * package for the rest of the process.
     */
    public synchronized static ThemeConfigStore getInstance(Context context) {
        if (instance == null) {
            // The application context is used so the singleton does not hold on to an Activity.
            instance = new ThemeConfigStore(context.getApplicationContext().getSharedPreferences("ThemeConfig", Context.MODE_PRIVATE), context.getPackageName());
        }
        return instance;
    }

    private ThemeConfigStore(SharedPreferences preferences, String packageName) {
        this.editor = SharedPreferencesCompat.EditorCompat.getInstance();
        this.preferences = preferences;
        this.defaultPackageName = packageName;
    }

    public final void setCurrentThemePackageName(String name) {
        this.editor.apply(this.preferences.edit().putString("KEY_THEME_PACKAGE_NAME", name));
    }

    public final String getCurrentThemePackageName() {
        // Before any theme is set this returns the host app's package name, which callers can
        // treat as the built-in theme.
        return this.preferences.getString("KEY_THEME_PACKAGE_NAME", this.defaultPackageName);
    }

    public final String getLastThemePackageName() {
        return this.preferences.getString("KEY_THEME_LAST_PACKAGE_NAME", this.defaultPackageName);
    }

    public final void setLastThemePackageName(String name) {
        this.editor.apply(this.preferences.edit().putString("KEY_THEME_LAST_PACKAGE_NAME", name));
    }
}
