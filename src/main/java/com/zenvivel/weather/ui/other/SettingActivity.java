package com.zenvivel.weather.ui.other;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvivel.umlibrary.UmengAnalyticsHelper;
import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.StatisticsHelper;
import com.zenvivel.weather.LocationHolders;
import com.zenvivel.weather.ui.SettingBaseActivity;
import com.zenvivel.weather.util.AppUtils;
import com.zenvivel.weather.widget.SettingItemIntoView;
import com.zenvivel.weather.widget.SettingItemToggleView;
import com.zenvivel.weather.service.notification.WeatherNotificationController;
import com.zenvivel.weather.service.weather_update.UpdateAlarmManager;
import com.vallelia.geshulibrary.StatsManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends SettingBaseActivity implements View.OnClickListener, OptionDialogFragment.OptionSelectListener,
        TargetCalendarSetDialogFragment.CalendarSetChangeListener, TargetClockSetDialogFragment.ClockSetChangeListener, SettingItemToggleView.OnCheckChangeListener {
    /**
     * These ids are passed to OptionDialogFragment and come back as optionType in onOptionClicked,
     * which switches on them. Type 1 has no case and is ignored.
     */
    private final int optionUpdateInterval = 0;
    private final int optionOther = 1;
    private final int optionTemperatureUnit = 2;
    SettingPreferences settings;
    /**
     * Hours, indexed like intervalLabels. The last entry, -1, means manual updates only, and the
     * label loop skips it.
     */
    private final int[] updateIntervalHours = {1, 3, 6, 12, -1};
    private String[] intervalLabels;
    /**
     * Each value is stored as the unit type and later used as an index into temperature_unit_arr,
     * so it must be a valid index there.
     */
    private final int[] temperatureUnitValues = {0, 1};
    private String[] temperatureUnitLabels;
    @BindView(R.id.target_clock) SettingItemIntoView mTargetClock;
    @BindView(R.id.target_calendar) SettingItemIntoView mTargetCalendar;
    @BindView(R.id.update_interval) SettingItemIntoView mUpdateInterval;
    @BindView(R.id.wifi_update) SettingItemToggleView mOnlyWifiUpdate;
    @BindView(R.id.notification_icon) SettingItemToggleView mNotificationType;
    @BindView(R.id.temperature_unit) SettingItemIntoView mTemperatureUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        settings = SettingPreferences.getInstance(this);
        mOnlyWifiUpdate.setOnCheckChangeListener(this);
        mNotificationType.setOnCheckChangeListener(this);

        intervalLabels = new String[updateIntervalHours.length];

        // Stops one short so the -1 entry gets the "manual" label instead of a number of hours.
        for (int i = 0; i < updateIntervalHours.length - 1; i++) {
            intervalLabels[i] = getString(R.string.num_hour, updateIntervalHours[i]);
        }
        intervalLabels[updateIntervalHours.length - 1] = getString(R.string.manual);

        temperatureUnitLabels = getResources().getStringArray(R.array.temperature_unit_arr);

        // Runs after settings is assigned, because every refresh reads from it.
        refreshClockSubtitle();
        refreshCalendarSubtitle();
        refreshUpdateIntervalSubtitle();
        refreshOnlyWifiUpdate();
        refreshNotificationType();
        refreshTemperatureUnit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengAnalyticsHelper.INSTANCE.onActivityResume(this);
        StatsManager.getInstance().onPageResume("SettingActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalyticsHelper.INSTANCE.onActivityPause(this);
        StatsManager.getInstance().onPagePause("SettingActivity");
    }

    private void refreshClockSubtitle() {
        if (!settings.isTargetClockOn()) {
            mTargetClock.setSubtitle(getString(R.string.un_enable));
        } else {
            if (null != settings.getClockAppPackageName()) {
                // The app label is loaded on the io scheduler. Errors go to the second consumer
                // rather than crashing the stream.
                io.reactivex.Observable.create(new ClockAppLabelLoader(this))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ClockLabelConsumer(this), new ClockAppResetConsumer(this));
            } else {
                mTargetClock.setSubtitle(getString(R.string.unset));
            }
        }
    }

    private void refreshCalendarSubtitle() {
        if (!settings.isTargetCalendarOn()) {
            mTargetCalendar.setSubtitle(getString(R.string.un_enable));
        } else {
            if (null != settings.getCalendarAppPackageName()) {
                io.reactivex.Observable.create(new CalendarAppLabelLoader(this))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CalendarLabelConsumer(this), new CalendarAppResetConsumer(this));
            } else {
                mTargetCalendar.setSubtitle(getString(R.string.unset));
            }
        }
    }

    private void refreshUpdateIntervalSubtitle() {
        int updateInterval = settings.getUpdateInterval();
        // -1 is the stored marker for manual-only updates.
        if (updateInterval == -1) {
            mUpdateInterval.setSubtitle(getString(R.string.manual));
        } else {
            mUpdateInterval.setSubtitle(getString(R.string.num_hour, updateInterval));
        }
    }

    private void refreshOnlyWifiUpdate() {
        mOnlyWifiUpdate.setChecked(settings.isOnlyWIfiUpdate());
    }

    private void refreshNotificationType() {
        mNotificationType.setChecked(settings.getNotificationType());
    }

    private void refreshTemperatureUnit() {
        String[] temperatureUnits = getResources().getStringArray(R.array.temperature_unit_arr);
        // The stored type is used directly as an array index. A value outside the array throws
        // ArrayIndexOutOfBoundsException.
        mTemperatureUnit.setSubtitle(temperatureUnits[settings.getTemperatureUnitType()]);
    }

    @OnClick({R.id.target_clock,R.id.target_calendar,R.id.update_interval,R.id.notification_icon,R.id.temperature_unit})
    @Override
    public void onClick(View v) {
        // Views are compared by identity with the bound fields. notification_icon matches no
        // branch here, because its changes arrive through onCheckedChanged.
        if (v == mTargetClock) {
            new TargetClockSetDialogFragment().show(getSupportFragmentManager(), "mTargetClock");
        } else if (v == mTargetCalendar) {
            new TargetCalendarSetDialogFragment().show(getSupportFragmentManager(), "mTargetClock");
        } else if (v == mUpdateInterval) {
            OptionDialogFragment.getInstance(optionUpdateInterval, intervalLabels).show(getSupportFragmentManager(), "mUpdateInterval");
        }else if(v == mTemperatureUnit){
            OptionDialogFragment.getInstance(optionTemperatureUnit, temperatureUnitLabels).show(getSupportFragmentManager(), "mTemperatureUnit");
        }
    }

    @Override
    public void onCheckedChanged(SettingItemToggleView toggleView, boolean isOn) {
        if (toggleView == mOnlyWifiUpdate) {
            /** Only Wifi update */
            settings.setOnlyWifiUpdate(isOn);
            Map<String,String> params = new HashMap<>();
            String value = isOn ? "on" : "off";
            params.put("value",value);
            StatisticsHelper.onEvent(this,"new_wifi_update",params);
            refreshOnlyWifiUpdate();
        } else if (toggleView == mNotificationType) {
            /** Notification Type */
            settings.setNotificationType(isOn);
            Map<String,String> params = new HashMap<>();
            String value = isOn ? "on" : "off";
            params.put("value",value);
            StatisticsHelper.onEvent(this,"new_notification_type",params);
            refreshNotificationType();
            // Started after the preference is written, so the service sees the new type.
            startService(WeatherNotificationController.createNotificationIconChangeIntent(this));
        }
    }

    @Override
    public void onOptionClicked(int optionType, int which) {
        Map<String,String> params = new HashMap<>();
        switch (optionType) {
            /** Update Interval */
            case optionUpdateInterval:
                // which is the row index in intervalLabels, so the same index picks the hours.
                String value = String.valueOf(updateIntervalHours[which]);
                params.put("value",value);
                StatisticsHelper.onEvent(this,"new_update_interval",params);
                settings.setUpdateInterval(updateIntervalHours[which]);
                refreshUpdateIntervalSubtitle();
                UpdateAlarmManager manager = new UpdateAlarmManager(getApplicationContext());
                int interval = updateIntervalHours[which];
                // -1 cancels the alarm. Any other value schedules the next update one interval
                // from now, e.g. 3 gives now plus getTimeMillisOfHour(3).
                if(-1 == interval) {
                    manager.cancelUpdateAlarm();
                    App.logger.d("WEATHER_ALARM_SERVICE_DDDD", "取消!");
                }else {
                    manager.setNextUpdateAlarm(AppUtils.getTimeMillisOfHour(updateIntervalHours[which]) + System.currentTimeMillis());
                    App.logger.d("WEATHER_ALARM_SERVICE_DDDD", "设定下一次");
                }
                break;
            /** Temperature Unit */
            case optionTemperatureUnit:
                value = String.valueOf(temperatureUnitValues[which]);
                params.put("value",value);
                StatisticsHelper.onEvent(this,"new_temperature_unit",params);
                settings.setTemperatureUnitType(temperatureUnitValues[which]);
                refreshTemperatureUnit();
                // Posted only after the new unit is stored, so subscribers that read settings get
                // the new value.
                EventBus.getDefault().post(new LocationHolders.RadarTag());
                break;
        }
    }

    @Override
    public void onCalendarSetChange() {
        refreshCalendarSubtitle();
        // Posted after the subtitle refresh has been started. The label itself may still be
        // loading in the background.
        EventBus.getDefault().post(new LocationHolders.AlertTag());
    }

    @Override
    public void onClockSetChange() {
        refreshClockSubtitle();
        EventBus.getDefault().post(new LocationHolders.AlertTag());
    }
}
