/*
 * Widget shown when no location is set: its layout has one clickable view that opens MainActivity.
 * The RemoteViews are built once in the constructor, and onCreate pushes them to every widget of
 * WeatherAppWidgetProvider. The other ThemeWidget callbacks do nothing because the content has no
 * time, weather or target to refresh.
 */
package com.zenvivel.weather.theme_widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.zenvivel.weather.R;
import com.zenvivel.weather.ui.main.MainActivity;

public final class NoLocationWidget implements ThemeWidget {
    private RemoteViews remoteViews;
    private Context context;

    public NoLocationWidget(Context context) {
        this.context = context;
        // The views are built here rather than in onCreate, so onCreate only has to publish them.
        this.remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.widget_no_location);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // SINGLE_TOP reuses a MainActivity already on top of its task instead of stacking a second
        // one; request code and flags are both 0.
        this.remoteViews.setOnClickPendingIntent(R.id.set_location, PendingIntent.getActivity(context, 0, intent, 0));
    }

    @Override
    public final void onCreate() {
        // Updating by ComponentName replaces the views of all placed instances of this provider at
        // once.
        AppWidgetManager.getInstance(this.context).updateAppWidget(new ComponentName(this.context, WeatherAppWidgetProvider.class), this.remoteViews);
    }


    @Override
    public final void onUpdateTime() {
    }

    @Override
    public final void onRedrawAll() {
    }

    @Override
    public final void onResetTarget() {
    }
}
