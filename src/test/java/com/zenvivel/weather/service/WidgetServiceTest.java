/*
 * Drives AppService the way the system would host it. Tests create widgets through the shadow
 * AppWidgetManager, pop the intents the app started from the shadow application, and run them on a
 * ServiceController. They then wait on widget views, the foreground notification and the next
 * scheduled alarm. Expected strings come from the weather cache filled by the servers StubServers
 * starts, so they match what the service drew. setUp clears earlier started services and settings
 * singletons, and every controller is destroyed after the test.
 */
package com.zenvivel.weather.service;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.api.ApiHelper;
import com.zenvivel.weather.api.weather.gson.WeatherGson;
import com.zenvivel.weather.api.weather.imps.WeatherDataImp;
import com.zenvivel.weather.api.weather.interfaces.IWeatherData;
import com.zenvivel.weather.orm.Location;
import com.zenvivel.weather.orm.WeatherCache;
import com.zenvivel.weather.service.weather_update.UpdateFailureStore;
import com.zenvivel.weather.theme_widget.ThemeConfigStore;
import com.zenvivel.weather.theme_widget.ThemeConfigureActivity;
import com.zenvivel.weather.theme_widget.WeatherAppWidgetProvider;
import com.zenvivel.weather.ui.main.MainActivity;
import com.zenvivel.weather.ui.other.SettingPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServers;

import com.zenvivel.weather.TestUtil;

import static com.zenvivel.weather.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The widget, the notification and the background update, hosted by AppService. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetServiceTest.ShadowWidgets.class)
public class WidgetServiceTest {
    /**
     * Holds each controller started by runStartedService so that tearDown can destroy it.
     */
    private final List<ServiceController<AppService>> services = new ArrayList<>();
    private App app;
    private ShadowAppWidgetManager widgets;

    /** Robolectric's widget manager, which leaves out the update of all of a provider's widgets. */
    @Implements(AppWidgetManager.class)
    public static class ShadowWidgets extends ShadowAppWidgetManager {
        /**
         * Sends the provider-wide update to every widget id registered for that provider, so
         * updates by ComponentName reach the views that getViewFor returns.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        app = App.getInstance();
        shadowOf(app).clearStartedServices(); // App started the push service; the services below are this test's
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Done after App.getInstance, so the settings, theme config and theme manager are rebuilt
        // on first use in this test.
        TestUtil.resetSingletons();
    }

    @After
    public void tearDown() {
        for (ServiceController<AppService> service : services) {
            service.destroy();
        }
    }

    /**
     * Builds a Location by hand instead of searching. Its localized name is what the widget and
     * notification titles are checked against.
     */
    private void addCity(String key, String name) {
        Location city = new Location();
        city.setCityKey(key);
        city.setLocalizedName(name);
        city.setCity(name);
        city.setCountry("中国");
        city.setGmtOffset("8");
        app.getILocationStore().addLocation(city);
    }

    private IWeatherData cachedWeather(String key) {
        WeatherCache cache = app.getIWeather().getCachedWeather(ApiHelper.createWeatherRequest(key));
        // Returns null when nothing is cached, which lets tests assert that no fetch happened.
        // Otherwise it parses the JSON with language "zh".
        return cache == null ? null : new WeatherDataImp(new Gson().fromJson(cache.getJson(), WeatherGson.class), "zh");
    }

    /** Runs AppService on the intent the app started last, as the system would. */
    private ServiceController<AppService> runStartedService() {
        // Intents are popped oldest first, so callers must consume them in the order the app
        // started them. startCommand(0, 1) delivers this one with start id 1.
        Intent intent = shadowOf(app).getNextStartedService();
        ServiceController<AppService> service = Robolectric.buildService(AppService.class, intent).create().startCommand(0, 1);
        services.add(service);
        return service;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void addedWidgetShowsTheFirstCitysCachedWeather() throws Exception {
        addCity("cn-hangzhou", "杭州");
        app.getIWeather().rxGetWeather(ApiHelper.createWeatherRequest("cn-hangzhou"), true).blockingFirst();
        IWeatherData weather = cachedWeather("cn-hangzhou");

        // Creating the widget makes the app start AppService, whose intent runStartedService then
        // runs.
        int id = widgets.createWidget(WeatherAppWidgetProvider.class, R.layout.widget_four_two);
        runStartedService();

        // The service draws asynchronously. widget_location exists only once the weather layout is
        // applied, so its presence is the signal that drawing is done.
        waitFor(() -> widgets.getViewFor(id).findViewById(R.id.widget_location) != null, 5000);
        View view = widgets.getViewFor(id);
        assertEquals("杭州", text(view, R.id.widget_location));
        assertEquals(weather.getTemperature(null) + "°C", text(view, R.id.widget_cur_temperature));
        assertTrue(text(view, R.id.widget_weather_detail).startsWith(weather.getWeatherText(null)));
    }

    @Test
    public void configureScreenAppliesTheChosenBuiltInTheme() throws Exception {
        addCity("cn-hangzhou", "杭州");
        app.getIWeather().rxGetWeather(ApiHelper.createWeatherRequest("cn-hangzhou"), true).blockingFirst();
        int id = widgets.createWidget(WeatherAppWidgetProvider.class, R.layout.widget_four_two);
        // Cleared so that the service run below comes from the configure screen, not from the
        // widget's creation.
        shadowOf(app).clearStartedServices();
        ThemeConfigureActivity activity = Robolectric.buildActivity(ThemeConfigureActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // Selects grid position 1. The click on the third child of the grid's parent must then set
        // RESULT_OK, as the next assertion checks.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        ((ViewGroup) grid.getParent()).getChildAt(2).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        runStartedService();
        // The chosen theme must be recorded by package name, and the widget redrawn with its
        // weather layout.
        waitFor(() -> "com.zenvivel.weathertwo".equals(ThemeConfigStore.getInstance(app).getCurrentThemePackageName())
                && widgets.getViewFor(id).findViewById(R.id.widget_location) != null, 5000);
    }

    @Test
    public void widgetWithoutCityAsksForOne() throws Exception {
        int id = widgets.createWidget(WeatherAppWidgetProvider.class, R.layout.widget_four_two);
        runStartedService();

        // With no city saved, the prompt is drawn during the command itself, so no wait is needed.
        // Tapping it must open MainActivity.
        View view = widgets.getViewFor(id);
        assertEquals(app.getString(R.string.please_add_location), text(view, R.id.set_location));
        view.findViewById(R.id.set_location).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateFetchesTheWeatherAndTheNotificationShowsIt() throws Exception {
        addCity("cn-beijing", "北京");
        // the widget is placed before the city's weather is known
        int id = widgets.createWidget(WeatherAppWidgetProvider.class, R.layout.widget_four_two);
        ServiceController<AppService> controller = runStartedService();
        // The update intent goes to the same controller with start id 2, so a single service
        // instance handles both the widget and the update.
        app.startService(AppService.createUpdateWeatherIntent(app));
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        AppService service = controller.get();

        // The foreground notification appears only after the fetch, so it marks both the update
        // and the filled cache.
        waitFor(() -> shadowOf(service).getLastForegroundNotification() != null, 5000);
        IWeatherData weather = cachedWeather("cn-beijing");
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("北京", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.weather_detail, weather.getWeatherText(null),
                        weather.getHighTemperature(null), weather.getLowTemperature(null)),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        waitFor(() -> widgets.getViewFor(id).findViewById(R.id.widget_location) != null, 5000);
        assertEquals(weather.getTemperature(null) + "°C", text(widgets.getViewFor(id), R.id.widget_cur_temperature));
        // the next regular update one interval (1 h) on
        long next = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().triggerAtTime;
        // Allows 60 seconds around the one-hour mark to absorb the time the test itself takes.
        assertTrue(Math.abs(next - System.currentTimeMillis() - 3600_000L) < 60_000L);
    }

    @Test
    public void failedUpdateBacksOffHalfAnHour() throws Exception {
        // The server has no data for xx-nowhere, so the update fails.
        addCity("xx-nowhere", "无名");
        app.startService(AppService.createUpdateWeatherIntent(app));
        runStartedService();

        UpdateFailureStore failures = new UpdateFailureStore(app);
        // The longer timeout covers the failed request before the failure is counted.
        waitFor(() -> failures.getServerFailureTimes() == 1, 10000);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        long next = alarms.peekNextScheduledAlarm().triggerAtTime;
        // After a failure the next run is about 30 minutes off, and only one alarm is scheduled in
        // total.
        assertTrue(Math.abs(next - System.currentTimeMillis() - 1800_000L) < 60_000L);
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void wifiOnlyUpdateSkipsOnMobileData() throws Exception {
        addCity("cn-shanghai", "上海");
        SettingPreferences.getInstance(app).setOnlyWifiUpdate(true);
        // A connected mobile network while the Wi-Fi-only setting is on makes the update skip its
        // fetch.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(mobile);
        app.startService(AppService.createUpdateWeatherIntent(app));
        runStartedService();

        // The skip is counted during the command itself, so no wait is needed. Nothing is cached,
        // and the retry is again about 30 minutes away.
        assertEquals(1, new UpdateFailureStore(app).getWifiFailureTimes());
        assertNull(cachedWeather("cn-shanghai"));
        long next = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().triggerAtTime;
        assertTrue(Math.abs(next - System.currentTimeMillis() - 1800_000L) < 60_000L);
    }

    @Test
    public void mainScreenStartsTheUpdateOnceTheIntervalHasPassed() {
        // The last update was exactly one interval ago, so MainActivity must judge the interval to
        // have passed.
        SettingPreferences.getInstance(app).setLastTime(System.currentTimeMillis() - 3600_000L);
        Robolectric.buildActivity(MainActivity.class).setup();
        boolean started = false;
        // Drains every started service, since MainActivity may start others. filterEquals compares
        // action, data, type, component and categories, but not extras.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            started |= i.filterEquals(AppService.createUpdateWeatherIntent(app));
        }
        assertTrue(started);
    }

    @Test
    public void mainScreenRefreshRedrawsTheWidgetAndTheNotification() throws Exception {
        addCity("cn-beijing", "北京");
        int id = widgets.createWidget(WeatherAppWidgetProvider.class, R.layout.widget_four_two);
        AppService service = runStartedService().get();
        // Nothing is cached yet, so the widget lacks its weather layout at this point.
        assertNull(widgets.getViewFor(id).findViewById(R.id.widget_location));

        // The main screen's refresh must reach the running service, which redraws the widget and
        // posts the notification. The 20-second limit allows for the whole screen setup.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> widgets.getViewFor(id).findViewById(R.id.widget_location) != null
                && shadowOf(service).getLastForegroundNotification() != null, 20000);
        assertEquals(cachedWeather("cn-beijing").getTemperature(null) + "°C", text(widgets.getViewFor(id), R.id.widget_cur_temperature));
        assertEquals("北京", shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
    }
}
