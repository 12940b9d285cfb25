/*
 * Keeps a foreground-service notification showing the first saved location's cached weather. The
 * owning service forwards its lifecycle here. onServiceCreate registers with the default EventBus
 * and, if notifications are on, refreshes on an IO thread. onServiceStart either stops the
 * foreground state or schedules a refresh for two actions, and onServiceDestroy unregisters. Three
 * EventBus event types also trigger updateNotification, which reads settings, the location store
 * and the weather cache, then calls startForeground. The only state kept between calls is
 * currentLocation, rewritten by each rebuild that gets past the settings check.
 */
package com.zenvivel.weather.service.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.zenvivel.weather.App;
import com.zenvivel.weather.LocationHolders;
import com.zenvivel.weather.R;
import com.zenvivel.weather.api.ApiHelper;
import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.api.weather.gson.WeatherGson;
import com.zenvivel.weather.api.weather.imps.WeatherDataImp;
import com.zenvivel.weather.api.weather.interfaces.IWeatherData;
import com.zenvivel.weather.orm.WeatherCache;
import com.zenvivel.weather.ui.main.MainActivity;
import com.zenvivel.weather.ui.other.SettingPreferences;
import com.zenvivel.weather.util.AppUtils;
import com.zenvivel.weather.util.LocaleTimeUtils;
import com.zenvivel.weather.util.WeatherIconUtils;
import com.google.gson.Gson;

import io.reactivex.Observable;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public final class WeatherNotificationController {
    private String logTag = "WeatherNotificationService";
    private Service service;
    private SettingPreferences settings;
    private ILocation currentLocation;

    /**
     * Builds the action that onServiceStart treats as an icon-type change; setPackage restricts
     * resolution to components in this app's own package.
     */
    public static Intent createNotificationIconChangeIntent(Context context) {
        Intent intent = new Intent("weather_action_notification_icon_type_change");
        intent.setPackage(context.getPackageName());

        return intent;
    }

    public WeatherNotificationController(Service service, SettingPreferences settings) {
        this.service = service;
        this.settings = settings;
    }

    /**
     * No thread mode is given, so EventBus calls each of these handlers on the posting thread, and
     * the rebuild runs there too.
     */
    @Subscribe
    public final void onEventBackgroundThread(LocationHolders.RadarTag event) {
        App.logger.d(this.logTag, "temperatureUnitChange");
        updateNotification();
    }

    /**
     * WeatherUpdateSuccessConsumer posts this event from the main thread after a successful
     * update, so this rebuild runs on the main thread.
     */
    @Subscribe
    public final void onEventBackgroundThread(LocationHolders.HourlyTag event) {
        App.logger.d(this.logTag, "mainLocationWeatherUpdate");
        updateNotification();
    }

    @Subscribe
    public final void onEventBackgroundThread(LocationHolders.DailyTag event) {
        App.logger.d(this.logTag, "mainLocationChange");
        updateNotification();
    }

    /**
     * Registration must be undone in onServiceDestroy, since the default bus keeps a reference to
     * every registered object until then.
     */
    public final void onServiceCreate() {
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        if (this.settings.getNotificationType()) {
            // subscribeOn moves NotificationRefreshSubscriber's work, including the cache read and
            // JSON parse, onto the IO scheduler; the empty subscribe() only starts it.
            Observable.create(new NotificationRefreshSubscriber(this)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
        }
    }

    public final void onServiceDestroy() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * Returns true only when notifications are enabled, the intent is non-null and its action is
     * one of the two handled ones; a disabled setting removes the foreground notification whatever
     * the intent.
     */
    public final boolean onServiceStart(Intent intent, int flags, int startId) {
        boolean handled = false;
        if (!this.settings.getNotificationType()) {
            this.service.stopForeground(true);
        } else if (intent == null) {
            App.logger.d(this.logTag, "do nothing intent null");
        } else if ("weather_action_redeem".equals(intent.getAction()) || "weather_action_notification_icon_type_change".equals(intent.getAction())) {
            Observable.create(new IconChangeSubscriber(this)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
            App.logger.d(this.logTag, "action " + intent.getAction());
            handled = true;
        } else {
            App.logger.d(this.logTag, "do nothing action not match");
        }
        return handled;
    }

    final void updateNotification() {
        // The setting is read through SettingPreferences.getInstance rather than the settings
        // field; when it is off, stopForeground(true) also removes the notification and nothing is
        // rebuilt.
        if (!SettingPreferences.getInstance(this.service).getNotificationType()) {
            this.service.stopForeground(true);
            return;
        }
        App app = App.getInstance();
        // Unit type 0 means Celsius here; any other value converts the cached temperatures with
        // c2f further down.
        boolean isCelsius = this.settings.getTemperatureUnitType() == 0;
        List<ILocation> locationList = app.getILocationStore().getLocations();
        String title;
        String weatherDetail;
        int sourceIcon;
        // With no locations the notification is still shown, using placeholder strings and icon,
        // and currentLocation is cleared.
        if (locationList == null || locationList.size() == 0) {
            title = this.service.getString(R.string.not_set_location);
            weatherDetail = this.service.getString(R.string.please_add_location);
            sourceIcon = R.drawable.main_small_weather_99;
            this.currentLocation = null;
        } else {
            this.currentLocation = locationList.get(0);
            // Only the first location is shown, and its weather comes from the cache looked up by
            // a request built from its city key.
            WeatherCache cache = App.getInstance().getIWeather().getCachedWeather(ApiHelper.createWeatherRequest(this.currentLocation.getCityKey()));
            // Without cached weather the method returns before startForeground, leaving any
            // earlier notification as it was.
            if (cache == null) {
                return;
            }
            IWeatherData mWeather = new WeatherDataImp(new Gson().fromJson(cache.getJson(), WeatherGson.class), AppUtils.selectLanguage(this.service));
            title = LocaleTimeUtils.generateDisplayName(this.currentLocation);
            String unknowStr = this.service.getString(R.string.unknow);
            // The missing-value text is the fallback for each getter; this Celsius string is
            // replaced below when the unit is not Celsius.
            weatherDetail = this.service.getString(R.string.weather_detail, mWeather.getWeatherText(unknowStr), mWeather.getHighTemperature(unknowStr), mWeather.getLowTemperature(unknowStr));
            if (!isCelsius) {
                weatherDetail = this.service.getString(R.string.weather_detail, mWeather.getWeatherText(unknowStr), WeatherIconUtils.c2f(mWeather.getHighTemperature(unknowStr)), WeatherIconUtils.c2f(mWeather.getLowTemperature(unknowStr)));
            }
            String weatherCode = mWeather.getWeatherCode(this.service.getString(R.string.unknow));
            // The weather code string is converted to an int, which then selects the notification
            // drawable.
            sourceIcon = WeatherIconUtils.getNotificationWeatherIcon(this.service, WeatherIconUtils.weatherCodeStr2Int(weatherCode));
        }
        Intent notificationIntent = new Intent(this.service, MainActivity.class);
        // The content intent uses request code 0 and no flags, so repeated builds get back the
        // matching PendingIntent that opens MainActivity.
        Notification notification = new NotificationCompat.Builder(this.service).setSmallIcon(sourceIcon).setContentTitle(title).setContentText(weatherDetail).setWhen(0L).setContentIntent(PendingIntent.getActivity(this.service, 0, notificationIntent, 0)).build();
        // The fixed id 10 makes every call replace the same foreground notification instead of
        // adding another.
        this.service.startForeground(10, notification);
    }
}
