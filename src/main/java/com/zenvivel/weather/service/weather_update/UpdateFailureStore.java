/*
 * Persists one consecutive-failure counter for each of the wifi, network and server cases in a
 * private SharedPreferences file, starting from 0 when absent. WeatherUpdateController increments
 * a counter through a record method and reads it back to size the retry delay.
 * WeatherUpdateSuccessConsumer resets all three after a successful update.
 */
package com.zenvivel.weather.service.weather_update;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.SharedPreferencesCompat;

public final class UpdateFailureStore {
    private final String prefsName;
    private SharedPreferences preferences;
    private SharedPreferencesCompat.EditorCompat editor;
    private final String wifiKey;
    private final String networkKey;
    private final String serverKey;

    public UpdateFailureStore(Context context) {
        prefsName = "weather_update_status_store";
        wifiKey = "KEY_WIFI_FAILURE_TIMES";
        networkKey = "KEY_NETWORK_FAILURE_TIMES";
        serverKey = "KEY_SERVER_FAILURE_TIMES";
        this.preferences = context.getSharedPreferences("weather_update_status_store", Context.MODE_PRIVATE);
        this.editor = SharedPreferencesCompat.EditorCompat.getInstance();
    }
    /**
     * apply() writes to disk in the background but updates the in-memory value at once, so a get
     * right after any record method already sees the new count.
     */
    public final void recordWifiFailure() {
        int times = getWifiFailureTimes();
        editor.apply(preferences.edit().putInt(wifiKey, times + 1));
    }

    public final int getWifiFailureTimes() {
        return preferences.getInt(wifiKey, 0);
    }

    public final void recordNetworkFailure() {
        int times = getNetworkFailureTimes();
        editor.apply(preferences.edit().putInt(networkKey, times + 1));
    }

    public final int getNetworkFailureTimes() {
        return preferences.getInt(networkKey, 0);
    }

    public final void recordServerFailure() {
        int times = getServerFailureTimes();
        editor.apply(preferences.edit().putInt(serverKey, times + 1));
    }

    public final int getServerFailureTimes() {
        return preferences.getInt(serverKey, 0);
    }

    /**
     * Each counter is reset in its own apply; afterwards the next failure of any type counts as
     * the first and gets the shortest delay.
     */
    public final void clearAllFailure() {
        editor.apply(preferences.edit().putInt(wifiKey, 0));
        editor.apply(preferences.edit().putInt(networkKey, 0));
        editor.apply(preferences.edit().putInt(serverKey, 0));
    }
}
