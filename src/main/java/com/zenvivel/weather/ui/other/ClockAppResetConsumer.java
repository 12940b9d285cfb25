/*
 * When the clock label lookup fails, clears the stored clock package and shows the unset text as
 * the row's subtitle.
 */
package com.zenvivel.weather.ui.other;

import com.zenvivel.weather.R;

final class ClockAppResetConsumer implements io.reactivex.functions.Consumer<Throwable> {
    final SettingActivity activity;

    ClockAppResetConsumer(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Throwable e) {
        // Storing null removes the key, so the getter falls back to its default package
        // afterwards.
        activity.settings.setClockAppPackageName(null);
        activity.mTargetClock.setSubtitle(activity.getString(R.string.unset));
    }
}
