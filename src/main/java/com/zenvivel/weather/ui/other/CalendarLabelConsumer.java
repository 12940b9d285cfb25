/*
 * Shows the calendar app label emitted by CalendarAppLabelLoader as the subtitle of the calendar
 * setting row.
 */
package com.zenvivel.weather.ui.other;

final class CalendarLabelConsumer implements io.reactivex.functions.Consumer<String> {
    final SettingActivity activity;

    CalendarLabelConsumer(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(String label) {
        activity.mTargetCalendar.setSubtitle(label);
    }
}
