/*
 * Drives the periodic weather refresh from a service's start requests. On the update action it
 * sets the next regular alarm first, then checks locations and connectivity. It then either
 * fetches weather for the first location through Rx or records a failure. A failure overwrites
 * that alarm with a backoff delay from FailureDelayCalculator, using counts kept in
 * UpdateFailureStore. The success and error consumers reach back into service, failureStore and
 * handleFailure. onServiceCreate must run before onServiceStart, since it creates the alarm
 * manager, settings, app and failure store.
 */
package com.zenvivel.weather.service.weather_update;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.zenvivel.commons.utils.NetworkUtils;
import com.zenvivel.weather.App;
import com.zenvivel.weather.api.ApiHelper;
import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.ui.other.SettingPreferences;
import com.zenvivel.weather.util.AppUtils;

import java.util.List;

public final class WeatherUpdateController {
    /**
     * Mutable and shared: FailureDelayCalculator reads it on every call, so changing it changes
     * every retry delay.
     */
    public static int baseDelaySeconds = 3600;
    private SettingPreferences settings;
    Service service;
    private App app;
    private UpdateAlarmManager alarmManager;
    UpdateFailureStore failureStore;
    /**
     * These values are passed to handleFailure and must match its case labels.
     */
    private final int failureTypeNetwork;
    private final int failureTypeWifi;
    private final int failureTypeServer;

    /**
     * onServiceStart tests for this action to run a scheduled update, and UpdateAlarmManager puts
     * this intent in its alarm.
     */
    public static Intent createUpdateWeatherIntent(Context context) {
        Intent intent = new Intent("weather_action_weather_update");
        intent.setPackage(context.getPackageName());

        return intent;
    }

    public WeatherUpdateController(Service service) {
        failureTypeNetwork = 0;
        failureTypeWifi = 1;
        failureTypeServer = 2;
        this.service = service;
    }

    public final void onServiceCreate() {
        this.alarmManager = new UpdateAlarmManager(this.service);
        this.settings = SettingPreferences.getInstance(this.service);
        this.app = App.getInstance();
        this.failureStore = new UpdateFailureStore(this.service);
    }

    public final boolean onServiceStart(Intent intent, int flags, int startId) {
        boolean result;
        // An interval of -1 means manual updates: the alarm is cancelled, false is returned and
        // nothing is fetched.
        if (this.settings.getUpdateInterval() == -1) {
            App.logger.st(this.service, "手动更新,不需要自动更新!");
            App.logger.d("WEATHER_ALARM_SERVICE_DDDD", "手动更新,不需要自动更新!");
            App.logger.d("WEATHER_ALARM_SERVICE", "UpdateInterval Was Manual So Cancel Alarm!");
            this.alarmManager.cancelUpdateAlarm();
            App.logger.d("WEATHER_ALARM_SERVICE", "RETURN FALSE");
            result = false;
        } else {
            // A null intent only re-arms the stored alarm, as the redeem action below does.
            if (intent == null) {
                App.logger.d("WEATHER_ALARM_SERVICE", "Intent == null This Means The Service Is Recreated From System Recycle");
                this.alarmManager.ensureUpdateAlarm();
            } else {
                if("weather_action_redeem".equals(intent.getAction())) {
                    this.alarmManager.ensureUpdateAlarm();
                    App.logger.d("WEATHER_ALARM_SERVICE", "ACTION_REDEEM!");
                } else if ("weather_action_weather_update".equals(intent.getAction())) {
                    App.logger.d("WEATHER_ALARM_SERVICE", "ACTION_WEATHER_UPDATE!");
                    // The next regular alarm is set before any check so the schedule continues
                    // whatever follows; a later failure replaces it, because setNextUpdateAlarm
                    // cancels first.
                    long nextAlarmTime = AppUtils.getTimeMillisOfHour(this.settings.getUpdateInterval()) + System.currentTimeMillis();
                    App.logger.d("WEATHER_ALARM_SERVICE", "ACTION == ACTION_WEATHER_UPDATE Set Alarm First Whatever It May Happen At Following");
                    this.alarmManager.setNextUpdateAlarm(nextAlarmTime);
                    List<ILocation> locationList = this.app.getILocationStore().getLocations();
                    // No location means nothing to fetch; the regular alarm already set stays in
                    // place.
                    if (locationList == null || locationList.size() == 0) {
                        App.logger.d("WEATHER_ALARM_SERVICE", "ACTION == ACTION_WEATHER_UPDATE No location");
                        App.logger.d("WEATHER_ALARM_SERVICE", "RETURN TRUE");
                        return true;
                    } else if (NetworkUtils.isNetworkAvailable(this.service)) {
                        // With wifi-only updates and no wifi connection, the attempt counts as a
                        // wifi failure.
                        if (this.settings.isOnlyWIfiUpdate()) {
                            if (NetworkUtils.isWifiConnected(this.service)) {
                                requestWeatherUpdate();
                            } else {
                                handleFailure(this.failureTypeWifi);
                            }
                        } else {
                            requestWeatherUpdate();
                        }
                    } else {
                        handleFailure(this.failureTypeNetwork);
                    }
                }
            }
            // Any other action also ends here and returns true without scheduling anything.
            App.logger.d("WEATHER_ALARM_SERVICE", "RETURN TRUE");
            result = true;
        }
        return result;
    }

    private void requestWeatherUpdate() {
        // Fetches for the first location's city key. retry(2) resubscribes up to twice, giving
        // three attempts, before an error reaches WeatherUpdateErrorConsumer. Fetch and parse run
        // on the IO scheduler, and both consumers run on the main thread.
        this.app.getIWeather().rxGetWeather(ApiHelper.createWeatherRequest(this.app.getILocationStore().getLocations().get(0).getCityKey()), false).retry(2L).map(new WeatherJsonParser(this)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new WeatherUpdateSuccessConsumer(this), new WeatherUpdateErrorConsumer(this));
    }

    public final void onServiceDestroy() {
    }

    // type: 0 = no network, 1 = no wifi, 2 = server error
    final void handleFailure(int type) {
        // The counter is incremented before it is read, so a first failure uses a count of 1; for
        // example, a second network failure in a row gives 3,600,000 ms. Counters are per type and
        // cleared only on success.
        long delayTime;
        switch (type) {
            case 0:
                this.failureStore.recordNetworkFailure();
                delayTime = FailureDelayCalculator.getNetworkFailureDelayTime(this.failureStore.getNetworkFailureTimes());
                App.logger.d("WEATHER_ALARM_SERVICE", "Failure No Network!");
                App.logger.st(this.service, "更新天气失败 因为没有网络!");
                App.logger.d("WEATHER_ALARM_SERVICE_DDDD", "更新天气失败 因为没有网络!");
                break;
            case 1:
                this.failureStore.recordWifiFailure();
                delayTime = FailureDelayCalculator.getWifiFailureDelayTime(this.failureStore.getWifiFailureTimes());
                App.logger.d("WEATHER_ALARM_SERVICE", "Failure No Wifi!");
                App.logger.st(this.service, "更新天气失败 因为没有Wifi!");
                App.logger.d("WEATHER_ALARM_SERVICE_DDDD", "更新天气失败 因为没有Wifi!");
                break;
            case 2:
                this.failureStore.recordServerFailure();
                delayTime = FailureDelayCalculator.getServerFailureDelayTime(this.failureStore.getServerFailureTimes());
                App.logger.d("WEATHER_ALARM_SERVICE", "Failure Bad Server!");
                App.logger.st(this.service, "更新天气失败 因为服务器出错!");
                App.logger.d("WEATHER_ALARM_SERVICE_DDDD", "更新天气失败 因为服务器出错!");
                break;
            default:
                // An unknown type records nothing and uses a delay of 0, so the alarm is set for
                // now.
                delayTime = 0;
                break;
        }
        App.logger.d("WEATHER_ALARM_SERVICE", "delay time " + delayTime);
        App.logger.st(this.service, "失败后计划下一次更新距离现在 " + (delayTime / 1000) + "秒");
        App.logger.d("WEATHER_ALARM_SERVICE_DDDD", "失败后计划下一次更新距离现在 " + (delayTime / 1000) + "秒");
        // This replaces the regular alarm set in onServiceStart, so the next attempt follows the
        // backoff rather than the interval.
        this.alarmManager.setNextUpdateAlarm(System.currentTimeMillis() + delayTime);
    }
}
