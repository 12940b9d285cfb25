package com.zenvivel.weather.ui.other;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvivel.weather.R;
import com.zenvivel.weather.widget.SettingItemIntoView;
import com.zenvivel.weather.widget.SettingItemToggleView;

public class SettingActivity_ViewBinding implements Unbinder {
    private SettingActivity target;

    private View targetClockView;
    private View targetCalendarView;
    private View updateIntervalView;
    private View notificationTypeView;
    private View temperatureUnitView;

    @UiThread
    public SettingActivity_ViewBinding(SettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingActivity_ViewBinding(SettingActivity target, View source) {
        this.target = target;

        View view;
        // Each clickable view is kept in a field so unbind() can remove its click listener later.
        view = Utils.findRequiredView(source, R.id.target_clock, "field 'mTargetClock' and method 'onClick'");
        target.mTargetClock = Utils.castView(view, R.id.target_clock, "field 'mTargetClock'", SettingItemIntoView.class);
        targetClockView = view;
        view.setOnClickListener(new SettingTapListener(this,target));

        view = Utils.findRequiredView(source, R.id.target_calendar, "field 'mTargetCalendar' and method 'onClick'");
        target.mTargetCalendar = Utils.castView(view, R.id.target_calendar, "field 'mTargetCalendar'", SettingItemIntoView.class);
        targetCalendarView = view;
        view.setOnClickListener(new SettingClickListener(this,target));

        view = Utils.findRequiredView(source, R.id.update_interval, "field 'mUpdateInterval' and method 'onClick'");
        target.mUpdateInterval = Utils.castView(view, R.id.update_interval, "field 'mUpdateInterval'", SettingItemIntoView.class);
        updateIntervalView = view;
        view.setOnClickListener(new SettingPressListener(this,target));

        // wifi_update is bound without a click listener; its toggle is handled through the
        // check-change listener set in onCreate.
        target.mOnlyWifiUpdate = Utils.findRequiredViewAsType(source, R.id.wifi_update, "field 'mOnlyWifiUpdate'", SettingItemToggleView.class);

        view = Utils.findRequiredView(source, R.id.notification_icon, "field 'mNotificationType' and method 'onClick'");
        target.mNotificationType = Utils.castView(view, R.id.notification_icon, "field 'mNotificationType'", SettingItemToggleView.class);
        notificationTypeView = view;
        view.setOnClickListener(new SettingActionListener(this,target));

        view = Utils.findRequiredView(source, R.id.temperature_unit, "field 'mTemperatureUnit' and method 'onClick'");
        target.mTemperatureUnit = Utils.castView(view, R.id.temperature_unit, "field 'mTemperatureUnit'", SettingItemIntoView.class);
        temperatureUnitView = view;
        view.setOnClickListener(new SettingSelectListener(this,target));
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingActivity target = this.target;
        // A second unbind() throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity fields are cleared first. The views are still held in this binding until
        // their listeners are removed below.
        target.mTargetClock = null;
        target.mTargetCalendar = null;
        target.mUpdateInterval = null;
        target.mOnlyWifiUpdate = null;
        target.mNotificationType = null;
        target.mTemperatureUnit = null;

        // Removing each listener stops the view from keeping this binding and the activity
        // reachable.
        targetClockView.setOnClickListener(null);
        targetClockView = null;
        targetCalendarView.setOnClickListener(null);
        targetCalendarView = null;
        updateIntervalView.setOnClickListener(null);
        updateIntervalView = null;
        notificationTypeView.setOnClickListener(null);
        notificationTypeView = null;
        temperatureUnitView.setOnClickListener(null);
        temperatureUnitView = null;
    }
}
