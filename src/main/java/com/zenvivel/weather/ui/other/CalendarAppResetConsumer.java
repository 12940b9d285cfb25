/*
 * When the calendar label lookup fails, clears the stored calendar package and shows the unset
 * text as the row's subtitle.
 */
package com.zenvivel.weather.ui.other;

import com.zenvivel.weather.R;

final class CalendarAppResetConsumer implements io.reactivex.functions.Consumer<Throwable> {
    final SettingActivity activity;

    CalendarAppResetConsumer(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Throwable e) {
        // Storing null removes the key, so the getter falls back to its default package
        // afterwards.
        activity.settings.setCalendarAppPackageName(null);
        activity.mTargetCalendar.setSubtitle(activity.getString(R.string.unset));
    }
}
