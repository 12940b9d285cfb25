/*
 * Schedules the single weather-update alarm with AlarmManager and records its time in a private
 * preferences file so it can be re-armed later. setNextUpdateAlarm cancels, persists and sets;
 * ensureUpdateAlarm replays the stored time; cancelUpdateAlarm removes the alarm. All three build
 * an equal service PendingIntent, which is what lets a cancel find an alarm set earlier.
 */
package com.zenvivel.weather.service.weather_update;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.content.SharedPreferencesCompat;

import com.zenvivel.weather.App;

import java.util.Date;

public final class UpdateAlarmManager {
    private Context context;
    private AlarmManager alarmManager;
    private SharedPreferences preferences;
    private SharedPreferencesCompat.EditorCompat editor;

    public UpdateAlarmManager(Context context) {
        this.context = context;
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        this.preferences = context.getSharedPreferences("WeatherUpdateAlarmManager.record", Context.MODE_PRIVATE);
        this.editor = SharedPreferencesCompat.EditorCompat.getInstance();
    }

    /**
     * Cancelling first keeps at most one pending update. RTC does not wake a sleeping device, so
     * delivery waits until it wakes. Storing the time lets ensureUpdateAlarm restore it.
     */
    public final void setNextUpdateAlarm(long nextAlarmTime) {
        cancelUpdateAlarm();
        PendingIntent pendingIntent = createUpdatePendingIntent();
        editor.apply(preferences.edit().putLong("KEY_WEATHER_UPDATE_TIME", nextAlarmTime));
        alarmManager.set(AlarmManager.RTC, nextAlarmTime, pendingIntent);
        App.logger.d("WEATHER_ALARM", "setNextUpdateAlarm " + new Date(nextAlarmTime).toString());
    }

    /**
     * When nothing was stored, the default 0 is a time in the past, and AlarmManager delivers such
     * an alarm at once, so this triggers an immediate update.
     */
    public final void ensureUpdateAlarm() {
        long update_time = preferences.getLong("KEY_WEATHER_UPDATE_TIME", 0L);
        setNextUpdateAlarm(update_time);
        App.logger.d("WEATHER_ALARM", "ensureUpdateAlarm " + new Date(update_time).toString());
    }

    public final void cancelUpdateAlarm() {
        PendingIntent pendingIntent = createUpdatePendingIntent();
        alarmManager.cancel(pendingIntent);
        App.logger.d("WEATHER_ALARM", "cancelUpdateAlarm");
    }

    /**
     * Request code 1 and an intent equal in action and package yield a PendingIntent matching the
     * one given to set(), which cancel() relies on to find it.
     */
    private PendingIntent createUpdatePendingIntent() {
        Intent intent = WeatherUpdateController.createUpdateWeatherIntent(context);
        if(Build.VERSION.SDK_INT >= 12) {
            // also reach the app while it is in the stopped state
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        return PendingIntent.getService(context, 1, intent, 0);
    }
}
