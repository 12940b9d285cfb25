/*
 * Home-screen widget provider. It keeps no state and turns each update into a start of the app's
 * service.
 */
package com.zenvivel.weather.theme_widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * The home-screen widget. Every update asks the app service to redeem its state: the widget is
 * rebuilt, the update alarm re-armed and the notification refreshed.
 */
public class WeatherAppWidgetProvider extends AppWidgetProvider {
    private static final String ACTION_REDEEM = "weather_action_redeem";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // setPackage makes the intent target this app only; the widget IDs are not passed on.
        context.startService(new Intent(ACTION_REDEEM).setPackage(context.getPackageName()));
    }
}
