/*
 * Calendar version of BaseTargetSetDialogFragment. It supplies the title and layout, and maps the
 * base class's enable and package-name hooks onto the calendar keys in SettingPreferences. Each
 * update writes the preference, records a statistics event, and only then tells the host activity
 * through CalendarSetChangeListener, so the host reads the new value.
 */
package com.zenvivel.weather.ui.other;

import android.app.Activity;

import com.zenvivel.weather.R;
import com.zenvivel.weather.StatisticsHelper;

import java.util.HashMap;
import java.util.Map;

public final class TargetCalendarSetDialogFragment extends BaseTargetSetDialogFragment {
    private CalendarSetChangeListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement CalendarSetChangeListener, otherwise this cast throws.
        listener = (CalendarSetChangeListener) activity;
    }

    @Override
    public String getTitleName() {
        return getString(R.string.target_calendar);
    }

    @Override
    public boolean isEnable() {
        return SettingPreferences.getInstance(getContext()).isTargetCalendarOn();
    }

    @Override
    public String getPackageName() {
        return SettingPreferences.getInstance(getContext()).getCalendarAppPackageName();
    }

    @Override
    public void updateEnable(boolean on) {
        // The event name records whether the calendar target was switched on or off.
        StatisticsHelper.onEvent(getContext(), on ? "new_target_calendar_on" : "new_target_calendar_off");
        SettingPreferences.getInstance(getContext()).setTargetCalendarOn(on);
        listener.onCalendarSetChange();
    }

    @Override
    public void updatePackageName(String packageName) {
        // Written before the listener is notified, so the callback sees the new package.
        SettingPreferences.getInstance(getContext()).setCalendarAppPackageName(packageName);
        Map<String, String> map = new HashMap<>();
        map.put("packageName", packageName);
        StatisticsHelper.onEvent(getContext(), "new_target_calendar_package_name", map);
        listener.onCalendarSetChange();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_target_calendar_set_dialog;
    }


    interface CalendarSetChangeListener {
        void onCalendarSetChange();
    }
}
