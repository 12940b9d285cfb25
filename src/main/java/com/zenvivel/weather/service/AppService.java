/*
 * A started service that hosts three parts: the theme widget, the weather notification and the
 * background weather update. Each lifecycle event is passed to all three in the same order. Each
 * part reports from onServiceStart whether it still needs the service; the service stops only when
 * none does.
 */
package com.zenvivel.weather.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.zenvivel.weather.service.notification.WeatherNotificationController;
import com.zenvivel.weather.service.weather_update.WeatherUpdateController;
import com.zenvivel.weather.theme_widget.ThemeWidgetService;
import com.zenvivel.weather.ui.other.SettingPreferences;

/**
 * Hosts the widget, the weather notification and the background update. Each intent goes to all
 * three; the service stops when there is no widget, no automatic update and no notification.
 */
public class AppService extends Service {
    private ThemeWidgetService widgetService;
    private WeatherNotificationController notificationController;
    private WeatherUpdateController updateController;

    /**
     * Forwards to the update controller, which owns the intent's format.
     */
    public static Intent createUpdateWeatherIntent(Context context) {
        return WeatherUpdateController.createUpdateWeatherIntent(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // All three parts are created before any receives onServiceCreate.
        widgetService = new ThemeWidgetService(this);
        notificationController = new WeatherNotificationController(this, SettingPreferences.getInstance(this));
        updateController = new WeatherUpdateController(this);
        widgetService.onServiceCreate();
        notificationController.onServiceCreate();
        updateController.onServiceCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean widget = widgetService.onServiceStart(intent, flags, startId);
        // The notification also keeps the service alive when the notification-type preference is
        // true, whatever the controller answered.
        boolean notification = notificationController.onServiceStart(intent, flags, startId)
                || SettingPreferences.getInstance(this).getNotificationType();
        // Computed even when an earlier part already needs the service, because every part must
        // see every intent.
        boolean update = updateController.onServiceStart(intent, flags, startId);
        if (!widget && !notification && !update) {
            // stopSelf(startId) stops only when this is the most recent start request.
            stopSelf(startId);
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        widgetService.onServiceDestroy();
        notificationController.onServiceDestroy();
        updateController.onServiceDestroy();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only; binding returns no interface.
        return null;
    }
}
