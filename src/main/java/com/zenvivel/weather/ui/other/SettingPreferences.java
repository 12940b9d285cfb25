/*
 * Single shared access point for the app's user settings, backed by the private SharedPreferences
 * file SettingConfig. Each setter writes one key through EditorCompat.apply, and each getter reads
 * it back with a fixed default, so a key that was never set behaves as its default. The loaders
 * and reset consumers in this package read the clock and calendar package names here and clear
 * them when a lookup fails.
 */
package com.zenvivel.weather.ui.other;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.SharedPreferencesCompat;

public final class SettingPreferences {
    private static SettingPreferences instance;
    private SharedPreferences preferences;
    /**
     * EditorCompat.apply writes in the background where it can. The in-memory value changes at
     * once, so a getter called right after a setter already sees the new value.
     */
    private SharedPreferencesCompat.EditorCompat editor = SharedPreferencesCompat.EditorCompat.getInstance();


    /**
     * Synchronized so that concurrent first calls build only one instance. The application context
     * is used so the singleton does not keep an activity alive.
     */
    public static synchronized SettingPreferences getInstance(Context cxt) {
        if (instance == null) {
            instance = new SettingPreferences(cxt.getApplicationContext().getSharedPreferences("SettingConfig", Context.MODE_PRIVATE));
        }
        return instance;
    }

    private SettingPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public final void setUpdateInterval(int hour) {
        editor.apply(preferences.edit().putInt("KEY_TIME_INTERVALS", hour));
    }

    public final int getUpdateInterval() {
        // Returns 1 until setUpdateInterval has stored a value.
        return preferences.getInt("KEY_TIME_INTERVALS", 1);
    }

    public final void setOnlyWifiUpdate(boolean isChecked) {
        editor.apply(preferences.edit().putBoolean("KEY_ONLY_WIFI_UPDATE", isChecked));
    }

    public final boolean isOnlyWIfiUpdate() {
        return preferences.getBoolean("KEY_ONLY_WIFI_UPDATE", false);
    }

    public final void setNotificationType(boolean type) {
        editor.apply(preferences.edit().putBoolean("KEY_NOTIFICATION_TYPES", type));
    }

    public final boolean getNotificationType() {
        return preferences.getBoolean("KEY_NOTIFICATION_TYPES", true);
    }

    public final void setTemperatureUnitType(int type) {
        editor.apply(preferences.edit().putInt("KEY_TEMPERATURE_UNIT_TYPE", type));
    }

    public final int getTemperatureUnitType() {
        return preferences.getInt("KEY_TEMPERATURE_UNIT_TYPE", 0);
    }

    public final String getClockAppPackageName() {
        // Storing null through the setter removes the key, so this returns the default package
        // again rather than null.
        return preferences.getString("KEY_CLOCK_APP_PACKAGE_NAME", "com.android.deskclock");
    }

    public final void setClockAppPackageName(String name) {
        editor.apply(preferences.edit().putString("KEY_CLOCK_APP_PACKAGE_NAME", name));
    }

    public final String getCalendarAppPackageName() {
        // Storing null through the setter removes the key, so this returns the default package
        // again rather than null.
        return preferences.getString("KEY_CALENDAR_APP_PACKAGE_NAME", "com.android.calendar");
    }

    public final void setCalendarAppPackageName(String name) {
        editor.apply(preferences.edit().putString("KEY_CALENDAR_APP_PACKAGE_NAME", name));
    }

    public final boolean isTargetCalendarOn() {
        return preferences.getBoolean("KEY_TARGET_CALENDAR_ON", true);
    }

    public final void setTargetCalendarOn(boolean on) {
        editor.apply(preferences.edit().putBoolean("KEY_TARGET_CALENDAR_ON", on));
    }

    public final boolean isTargetClockOn() {
        return preferences.getBoolean("KEY_TARGET_CLOCK_ON", true);
    }

    public final void setTargetClockOn(boolean on) {
        editor.apply(preferences.edit().putBoolean("KEY_TARGET_CLOCK_ON", on));
    }

    public final void setDownloadedClockApkLastUpdateTime(long time) {
        editor.apply(preferences.edit().putLong("KEY_DOWNLOADED_CLOCK_APK_LAST_UPDATE_TIME", time));
    }

    public final long getDownloadedClockApkLoastUpdateTime() {
        // -1 means no download has been recorded yet. ClockDownloadCallback stores the current
        // time in milliseconds here.
        return preferences.getLong("KEY_DOWNLOADED_CLOCK_APK_LAST_UPDATE_TIME", -1);
    }

    /**
     * Reads and clears the flag in one call. The very first call returns true and stores false,
     * and every later call returns false, so a caller must keep the result rather than ask twice.
     */
    public final boolean isFirstLaunch() {
        boolean result = false;
        boolean firstLaunch = preferences.getBoolean("KEY_FIRST_LAUNCH", true);
        if (firstLaunch) {
            result = true;
            editor.apply(preferences.edit().putBoolean("KEY_FIRST_LAUNCH", false));
        }
        return result;
    }
    public final long getLastTime() {
        // -1 means the value has never been stored.
        return preferences.getLong("KEY_LAST_TIME", -1);
    }
    public final void setLastTime(long l) {
        editor.apply(preferences.edit().putLong("KEY_LAST_TIME",l));
    }
    public final int getNewVersion() {
        // -1 means the value has never been stored.
        return preferences.getInt("KEY_NEWVERSION", -1);
    }
    public final void setNewVersion( int n) {
        editor.apply(preferences.edit().putInt("KEY_NEWVERSION",n));
    }
}
