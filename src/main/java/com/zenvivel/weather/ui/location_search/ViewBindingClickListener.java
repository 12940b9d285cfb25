/*
 * Click listener for the activity's view binding. The ButterKnife debouncing base class ignores
 * rapid repeat clicks and calls doClick for the rest, which forwards the view to activity.onClick.
 */
package com.zenvivel.weather.ui.location_search;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class ViewBindingClickListener extends DebouncingOnClickListener {

    final SettingLocationSearchActivity_ViewBinding binding;
    final SettingLocationSearchActivity activity;

    ViewBindingClickListener(SettingLocationSearchActivity_ViewBinding binding, SettingLocationSearchActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View v) {
        activity.onClick(v);
    }
}
