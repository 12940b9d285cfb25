/*
 * Draws the app's built-in home-screen widget into one RemoteViews that is reused across updates
 * and pushed to every placed widget of the provider. onCreate fills location, weather icon,
 * temperatures, clock and click targets from the first location's stored weather. onUpdateTime
 * redraws only the clock and onResetTarget only the click targets. Each path ends by pushing the
 * whole view set again.
 */
package com.zenvivel.weather.theme_widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.RemoteViews;

import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.api.ApiHelper;
import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.api.weather.gson.WeatherGson;
import com.zenvivel.weather.api.weather.imps.WeatherDataImp;
import com.zenvivel.weather.api.weather.interfaces.IWeatherData;
import com.zenvivel.weather.orm.WeatherCache;
import com.zenvivel.weather.ui.other.SettingPreferences;
import com.zenvivel.weather.util.AppUtils;
import com.zenvivel.weather.util.LocaleTimeUtils;
import com.zenvivel.weather.util.WeatherIconUtils;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 *  Draw builtin widget
 */
public class WeatherWidgetRenderer implements ThemeWidget {
    private Context context;
    /**
     * Every update edits this same object, so values set earlier stay until they are overwritten.
     */
    RemoteViews views;
    private int widgetType;
    private App app;
    private Gson gson;
    private String languageCode;
    /**
     * Day names indexed by the day-of-week value from AppUtils.
     */
    private String[] dayNames;

    /**
     * Type 1 selects the second layout; 0 and any other value use the default one.
     */
    public WeatherWidgetRenderer(Context context, int type) {
        this.context = context;
        this.widgetType = type;
        if(type == 0) {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_default);
        } else if(type == 1) {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_default_two);
        } else {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_default);
        }
        app = (App) context.getApplicationContext();
        gson = new Gson();
        languageCode = AppUtils.selectLanguage(context);
        dayNames = context.getResources().getStringArray(R.array.dayNames);
    }

    @Override
    public void onCreate() {
        List<ILocation> list = app.getILocationStore().getLocations();
        // With no locations nothing is drawn or pushed, and earlier content stays.
        if(list == null || list.size() == 0) {
            return;
        }

        // Reads the stored weather for the first location, looked up by its city key.
        WeatherCache cache = app.getIWeather().getCachedWeather(
                ApiHelper.createWeatherRequest(app.getILocationStore().getLocations().get(0).getCityKey()));
        // A city whose weather has not been fetched yet is drawn once the update posts HourlyTag.
        if(cache == null) {
            return;
        }
        // The stored JSON is parsed again on every draw and localized with the selected language.
        IWeatherData weatherData = new WeatherDataImp(gson.fromJson(cache.getJson(), WeatherGson.class), languageCode);
        String locationName = LocaleTimeUtils.generateDisplayName(list.get(0));
        views.setTextViewText(R.id.widget_location, locationName);

        // "99" is the fallback code used when the data has none.
        String weatherCode = weatherData.getWeatherCode("99");
        int number = WeatherIconUtils.weatherCodeStr2Int(weatherCode);
        setWeatherImages(number);

        String defaultT = context.getString(R.string.unknow);
        int type = SettingPreferences.getInstance(context).getTemperatureUnitType();
        // Type 0 shows Celsius as stored; any other type converts the current, high and low values
        // with c2f.
        if(type == 0) {
            views.setTextViewText(R.id.widget_cur_temperature, weatherData.getTemperature(defaultT) + "°C");
            views.setTextViewText(R.id.widget_weather_detail, context.getString(R.string.default_widget_weather_detail,
                    weatherData.getWeatherText(defaultT),
                    weatherData.getHighTemperature(defaultT) + "°C",
                    weatherData.getLowTemperature(defaultT) + "°C"));
        } else {
            String temperature = WeatherIconUtils.c2f(weatherData.getTemperature(defaultT));
            views.setTextViewText(R.id.widget_cur_temperature, temperature + "°F");
            views.setTextViewText(R.id.widget_weather_detail,
                    context.getString(R.string.default_widget_weather_detail,
                            weatherData.getWeatherText(defaultT),
                            WeatherIconUtils.c2f(weatherData.getHighTemperature(defaultT)) + "°F",
                            WeatherIconUtils.c2f(weatherData.getLowTemperature(defaultT)) + "°F"
                            ));
        }
        // Clock and click targets are redrawn too, so a full redraw leaves no stale part.
        updateClock();
        bindClickIntents();
        pushWidgetUpdate();
    }

    /** The pictures of the weather code; a theme draws its own over the built-in ones. */
    void setWeatherImages(int number) {
        views.setImageViewResource(R.id.widget_weather_icon,
                WidgetIconResolver.getDefaultWidgetWeatherIcon(context,
                        WeatherIconUtils.getMapperCode(number)));
    }

    @Override
    public void onUpdateTime() {
        // Only the clock changes per tick; the rest of the views keep their last values.
        updateClock();
        pushWidgetUpdate();
    }

    @Override
    public void onRedrawAll() {
        // onCreate already pushes when data exists; this extra push also sends the views when
        // onCreate returned early.
        onCreate();
        pushWidgetUpdate();
    }

    @Override
    public void onResetTarget() {
        bindClickIntents();
        pushWidgetUpdate();
    }

    /**
     * Sends the whole view set to each widget id of the provider; an empty id list sends nothing,
     * and any failure is printed and stops the loop.
     */
    void pushWidgetUpdate() {
        int[] ids = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(new ComponentName(context, WeatherAppWidgetProvider.class));
        try {
            for (int mAppWidgetId : ids) {
                AppWidgetManager.getInstance(context)
                        .updateAppWidget(mAppWidgetId, views);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateClock() {
        // The date pattern comes from string resources, so its order follows the localized string.
        SimpleDateFormat dateFormat = new SimpleDateFormat(context.getString(R.string.widget_date_time));
        String hfFormat = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        SimpleDateFormat hmFormat;
        // Only an explicit "12" setting gives the 12-hour form; "24", a missing value or anything
        // else gives 24-hour.
        if("24".equals(hfFormat)) {
            hmFormat = new SimpleDateFormat("HH:mm");
        } else if("12".equals(hfFormat)) {
            hmFormat = new SimpleDateFormat("hh:mm");
        } else {
            hmFormat = new SimpleDateFormat("HH:mm");
        }
        Date date = new Date();
        // Both patterns always give five characters with the colon at index 2; for example 9:05 PM
        // in 12-hour mode gives "09:05".
        String time = hmFormat.format(date);
        int week = AppUtils.getDayOfWeek(System.currentTimeMillis());
        String weekName = dayNames[week];
        views.setTextViewText(R.id.widget_date, dateFormat.format(date) + " " + weekName);
        // handle time
        char[] timeChars = time.toCharArray();
        // The characters at indexes 0, 1, 3 and 4 each map to a digit image, skipping the colon;
        // for "09:05" these are 0, 9, 0 and 5.
        int hourTen = WidgetIconResolver.getDefaultWidgetTimeIcon(context, timeChars[0]);
        int hourOne = WidgetIconResolver.getDefaultWidgetTimeIcon(context, timeChars[1]);
        int minuteTen = WidgetIconResolver.getDefaultWidgetTimeIcon(context, timeChars[3]);
        int minuteOne = WidgetIconResolver.getDefaultWidgetTimeIcon(context, timeChars[4]);
        views.setImageViewResource(R.id.widget_time_hour_ten, hourTen);
        views.setImageViewResource(R.id.widget_time_hour_one, hourOne);
        views.setImageViewResource(R.id.widget_time_second_ten, minuteTen);
        views.setImageViewResource(R.id.widget_time_second_one, minuteOne);
    }

    private void bindClickIntents() {
        // A disabled target clears the click, so tapping the time does nothing.
        if(SettingPreferences.getInstance(context).isTargetClockOn()) {
            String pkg = SettingPreferences.getInstance(context).getClockAppPackageName();
            Intent clockIntent = AppUtils.getPackageNameIntentOrSelfIntent(context, pkg);
            PendingIntent clockPendingIntent = PendingIntent.getActivity(context, 0,
                    clockIntent, 0);
            views.setOnClickPendingIntent(R.id.widget_time_holder, clockPendingIntent);
        } else {
            views.setOnClickPendingIntent(R.id.widget_time_holder, null);
        }

        if(SettingPreferences.getInstance(context).isTargetCalendarOn()) {
            String pkg = SettingPreferences.getInstance(context).getCalendarAppPackageName();
            Intent calendarIntent = AppUtils.getPackageNameIntentOrSelfIntent(context, pkg);
            PendingIntent calendarPendingIntent = PendingIntent.getActivity(context, 0,
                    calendarIntent, 0);
            views.setOnClickPendingIntent(R.id.widget_date, calendarPendingIntent);
        } else {
            views.setOnClickPendingIntent(R.id.widget_date, null);
        }

        // The notification area calls back into the service, which expands the status bar panel.
        Intent expandIntent = ThemeWidgetService.createExpandNotificationBarIntent(context);
        PendingIntent expandPendingIntent = PendingIntent.getService(context, 0, expandIntent, 0);
        views.setOnClickPendingIntent(R.id.widget_notification, expandPendingIntent);

        // The weather icon points at this app's own package.
        String pkg = context.getPackageName();
        Intent appIntent = AppUtils.getPackageNameIntentOrSelfIntent(context, pkg);
        PendingIntent appPendingIntent = PendingIntent.getActivity(context, 0, appIntent, 0);
        views.setOnClickPendingIntent(R.id.widget_weather_icon, appPendingIntent);
    }
}
