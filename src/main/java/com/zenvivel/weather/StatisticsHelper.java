/*
 * Each event goes to both analytics back ends in one call. For once-a-day events a caller checks
 * shouldDoStatistics, sends the event, then calls setHasDoneStatisticsNow; the day is the local
 * date formatted yyyyMMdd, in a preferences file of its own.
 */
package com.zenvivel.weather;

import android.content.Context;
import android.content.SharedPreferences;

import com.vallelia.geshulibrary.StatsManager;
import com.zenvivel.umlibrary.UmengAnalyticsHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Sends an event to both analytics services, and keeps once-a-day events to one a day: the day
 * an event was last sent is stored under its name.
 */
public final class StatisticsHelper {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("statistics_days", Context.MODE_PRIVATE);
    }

    private static String today() {
        // Uses the device's default time zone, so the day turns over at local midnight.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /** True unless the event was already sent today. */
    public static boolean shouldDoStatistics(Context context, String event) {
        // An event never sent has no stored day (null), so it counts as due.
        return !today().equals(prefs(context).getString(event, null));
    }

    public static void setHasDoneStatisticsNow(Context context, String event) {
        prefs(context).edit().putString(event, today()).apply();
    }

    public static void onEvent(Context context, String event) {
        UmengAnalyticsHelper.INSTANCE.onEvent(context, event);
        StatsManager.getInstance().onEvent(event);
    }

    public static void onEvent(Context context, String event, Map<String, String> map) {
        UmengAnalyticsHelper.INSTANCE.onEventMap(context, event, map);
        Properties properties = new Properties();
        // Properties is a Hashtable, so a null key or value in the map throws NullPointerException
        // here.
        properties.putAll(map);
        StatsManager.getInstance().onEventMap(event, properties);
    }
}
