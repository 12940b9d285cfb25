/*
 * Drives the app's home-screen weather widget for a hosting Android service: it picks the renderer
 * that draws the widget, switches themes, and forwards clock and data events to the renderer in
 * use. The host must call onServiceCreate before onServiceStart, and onServiceDestroy when it
 * stops. Theme work runs on RxJava's I/O scheduler, and helper consumers finish on the main
 * thread, writing back the shared fields currentWidget, themeLoading and applyFailed. The current
 * and last theme package names are kept in a ThemeConfigStore.
 */
package com.zenvivel.weather.theme_widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.zenvivel.weather.App;
import com.zenvivel.weather.LocationHolders;
import com.zenvivel.weather.R;
import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.api.location.ILocationStore;
import com.zenvivel.weather.util.ScreenUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class ThemeWidgetService {

    private static final String TAG = "AppWidgetUpdateService";
    private static final String ACTION_REDEEM = "weather_action_redeem";
    private static final String ACTION_EXPAND_NOTIFICATION_PANEL = "weather.action.expand_notification_panel";
    private static final String ACTION_APPLY_THEME = "weather_action_apply_theme";
    private static final String KEY_PACKAGE_NAME = "KEY_PACKAGE_NAME";
    private static final String KEY_APK_PATH = "KEY_APK_PATH";

    ThemeConfigStore themeStore;
    /**
     * The renderer that receives clock and data events; it is null until a theme is loaded or
     * after a restore failure, and only then does reloadWidget build one.
     */
    ThemeWidget currentWidget;
    Service service;
    private ILocationStore locationStore;
    private TimeTickReceiver timeReceiver = new TimeTickReceiver();
    /**
     * True while a theme is being built off the main thread; time ticks are ignored meanwhile.
     */
    boolean themeLoading;
    /**
     * Set by the package error path, then read and cleared by the next apply's consumer to turn
     * its result into a failure report.
     */
    boolean applyFailed;
    /**
     * Created in onServiceCreate, so theme applies need that call first.
     */
    ThemeManager resourceManager;

    final class TimeTickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            App.logger.st(context, intent.getAction());
            // Skips ticks while a theme loads or before any widget exists.
            if(!themeLoading && currentWidget != null) {
                currentWidget.onUpdateTime();
            }
        }
    }

    public ThemeWidgetService(Service service) {
        this.service = service;
        themeStore = ThemeConfigStore.getInstance(service);
    }

    public void onServiceCreate() {
        // Besides the minute tick, manual time and time zone changes also redraw the clock.
        IntentFilter i = new IntentFilter(Intent.ACTION_TIME_TICK);
        i.addAction(Intent.ACTION_TIME_CHANGED);
        i.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        service.registerReceiver(timeReceiver, i);
        // With no thread mode given, EventBus calls the handlers below on the posting thread.
        EventBus.getDefault().register(this);
        resourceManager = new ThemeManager(service);
        // switchToNoLocationWidget reads this store, so it must be set before any start request.
        locationStore = App.getInstance().getILocationStore();
    }

    public void onServiceDestroy() {
        service.unregisterReceiver(timeReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventBackgroundThread(LocationHolders.RadarTag placeHolder) {
        App.logger.d(TAG, "temperatureUnitChange");
        if(currentWidget != null) {
            currentWidget.onRedrawAll();
        }
    }

    @Subscribe
    public void onEventBackgroundThread(LocationHolders.AlertTag placeHolder) {
        App.logger.d(TAG, "widgetTargetChange");
        if(currentWidget != null) {
            currentWidget.onResetTarget();
        }
    }

    @Subscribe
    public void onEventBackgroundThread(LocationHolders.HourlyTag placeHolder) {
        App.logger.d(TAG, "mainLocationWeatherUpdate");
        if(currentWidget != null) {
            // The placeholder made for an empty location list is replaced by reloading the stored
            // theme, which checks for locations again first.
            if(currentWidget instanceof NoLocationWidget) {
                currentWidget = null;
                reloadWidget();
            } else {
                currentWidget.onRedrawAll();
            }
        }
    }

    @Subscribe
    public void onEventBackgroundThread(LocationHolders.DailyTag placeHolder) {
        App.logger.d(TAG, "mainLocationChange");
        if(currentWidget != null) {
            currentWidget.onRedrawAll();
        }
    }

    public boolean onServiceStart(Intent intent, int flags, int startId) {
        // With no widget placed, the request is ignored and false is returned to the host.
        if (AppWidgetManager.getInstance(service)
                .getAppWidgetIds(new ComponentName(service,
                        WeatherAppWidgetProvider.class)).length == 0) {
            App.logger.d(TAG, "No widgets, quit!");
            return false;
        }
        if(intent != null) {
            if(ACTION_REDEEM.equals(intent.getAction())) {
                App.logger.d(TAG, "REDEEM !");
                reloadWidget();
            } else if(ACTION_EXPAND_NOTIFICATION_PANEL.equals(intent.getAction())) {
                ScreenUtils.expandNotificationPanel(service);
                App.logger.d(TAG, "ACTION_EXPAND_NOTIFICATION_PANEL");
                App.logger.d(TAG, "widget click notification");
            } else if(ACTION_APPLY_THEME.equals(intent.getAction())) {
                String packageName = intent.getStringExtra(KEY_PACKAGE_NAME);
                App.logger.d(TAG, "ACTION_APPLY_THEME " + packageName);
                String apkPath = intent.getStringExtra(KEY_APK_PATH);
                // An apply without a package name fails at once with the same toast and broadcast
                // as a failed install.
                if(packageName == null) {
                    ScreenUtils.toast(service, service.getString(R.string.apply_error), Toast.LENGTH_SHORT);
                    LocalBroadcastManager.getInstance(service).sendBroadcast(new Intent("com.zenvivel.weather.widget.theme.use.failure"));
                    return true;
                }
                applyTheme(packageName, apkPath);
            }
        } else {
            App.logger.d(TAG, "intent == null reload!");
            reloadWidget();
        }
        return true;
    }

    /**
     * Installs the placeholder widget and returns true when there are no locations, which makes
     * the caller skip all theme work.
     */
    private boolean switchToNoLocationWidget() {
        List<ILocation> list = locationStore.getLocations();
        if(list.size() == 0) {
            currentWidget = new NoLocationWidget(service);
            currentWidget.onCreate();
            App.logger.st(service, "handle no location");
            return true;
        }
        return false;
    }

    void applyTheme(final @NonNull String packageName, final @Nullable String apkPath) {
        if(switchToNoLocationWidget()) return;
        String lastThemePackage = themeStore.getCurrentThemePackageName();
        // Records the theme to fall back to: reapplying the current theme records the app's own
        // package, otherwise the outgoing theme. Example: with current a.b, applying c.d stores
        // a.b as last; applying a.b again stores the app's package.
        if(lastThemePackage.equals(packageName)) {
            themeStore.setLastThemePackageName(service.getPackageName());
        } else {
            themeStore.setLastThemePackageName(lastThemePackage);
        }
        // These two names select built-in layouts 0 and 1 instead of an unpacked theme.
        if(packageName.equals("com.zenvivel.weather")) {
            applyBuiltinTheme(0);
        } else if(packageName.equals("com.zenvivel.weathertwo")) {
            applyBuiltinTheme(1);
        } else {
            themeLoading = true;
            // Install and drawing run on the I/O scheduler; the success and error consumers run on
            // the main thread.
            Observable.create(new ThemeResourceSubscriber(this, apkPath, packageName))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ThemePackageApplyConsumer(this, packageName),
                            new ThemeApplyErrorConsumer(this, packageName));
        }
    }

    /**
     * Builds the built-in layout for the index on the I/O scheduler and hands it to the index
     * consumer on the main thread.
     */
    void applyBuiltinTheme(final int index) {
        themeLoading = true;
        Observable.create(new BuiltinWidgetSubscriber(this, index))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ThemeIndexApplyConsumer(this, index));
    }

    /**
     * Rebuilds the widget from the stored current theme only when none is held, so it does nothing
     * while a widget exists. Unpacked themes go through WidgetCreator, finishing silently on
     * success and falling back to built-in layout 0 on error.
     */
    private void reloadWidget() {
        if(currentWidget == null) {
            String pkg = themeStore.getCurrentThemePackageName();
            if(!switchToNoLocationWidget()) {
                if (pkg.equals("com.zenvivel.weather")) {
                    applyBuiltinTheme(0);
                } else if (pkg.equals("com.zenvivel.weathertwo")) {
                    applyBuiltinTheme(1);
                } else {
                    themeLoading = true;
                    Observable.create(new WidgetCreator(this, pkg))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new WidgetReadyConsumer(this),
                                    new ThemeRestoreErrorConsumer(this));
                }
            }
        }
    }

    /**
     * Builds the start intent for an apply request, limited to this app by setPackage; a null file
     * makes the install copy from the installed package instead of an archive.
     */
    public static Intent createApplyThemeIntent(Context context, String packageName, String file) {
        Intent i = new Intent(ACTION_APPLY_THEME);
        i.setPackage(context.getPackageName());
        i.putExtra(KEY_PACKAGE_NAME, packageName);
        i.putExtra(KEY_APK_PATH, file);
        return i;
    }

    /**
     * Start intent that the widget's notification area sends back to onServiceStart to expand the
     * status bar panel.
     */
    public static Intent createExpandNotificationBarIntent(Context context) {
        Intent i = new Intent(ACTION_EXPAND_NOTIFICATION_PANEL);
        i.setPackage(context.getPackageName());
        return i;
    }
}
