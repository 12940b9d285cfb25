/*
 * Shows the clock app label emitted by ClockAppLabelLoader as the subtitle of the clock setting
 * row.
 */
package com.zenvivel.weather.ui.other;

final class ClockLabelConsumer implements io.reactivex.functions.Consumer<String> {
    final SettingActivity activity;

    ClockLabelConsumer(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(String label) {
        activity.mTargetClock.setSubtitle(label);
    }
}
