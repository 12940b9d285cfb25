/*
 * Debounced click handler that passes each accepted click on a bound settings view, unchanged, to
 * SettingActivity.onClick.
 */
package com.zenvivel.weather.ui.other;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class SettingSelectListener extends DebouncingOnClickListener {
    final SettingActivity_ViewBinding binding;
    final SettingActivity activity;

    SettingSelectListener(SettingActivity_ViewBinding binding, SettingActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
        activity.onClick(view);
    }
}
