/*
 * Stores the app-wide flag of whether the main screen's guide has been shown, in a private
 * preferences file named "AppConfig".
 */
package com.zenvivel.weather;

import android.content.Context;
import android.content.SharedPreferences;

/** App-wide flags: whether the main screen's one-time guide was shown. */
public final class AppConfigPrefs {
    private static AppConfigPrefs instance;
    private final SharedPreferences preferences;

    private AppConfigPrefs(Context context) {
        // The application context keeps no Activity alive through the static instance.
        preferences = context.getApplicationContext().getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
    }

    public static synchronized AppConfigPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfigPrefs(context);
        }
        return instance;
    }

    public boolean isHasShowMainCover() {
        return preferences.getBoolean("KEY_HAS_SHOW_MAIN_COVER", false);
    }

    public void setHasShowMainCover(boolean shown) {
        // apply writes to disk in the background; the new value can be read at once through this
        // same object.
        preferences.edit().putBoolean("KEY_HAS_SHOW_MAIN_COVER", shown).apply();
    }
}
