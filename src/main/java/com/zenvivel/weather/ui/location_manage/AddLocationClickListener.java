/*
 * Forwards a debounced click on the add-location holder to LocationManageActivity.onClick, which
 * opens the location search screen.
 */
package com.zenvivel.weather.ui.location_manage;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * DebouncingOnClickListener drops clicks that arrive before the previous one is released, so a
 * fast double tap reaches onClick once.
 */
final class AddLocationClickListener extends DebouncingOnClickListener {
    final LocationManageActivity_ViewBinding binding;
    final LocationManageActivity activity;

    AddLocationClickListener(LocationManageActivity_ViewBinding binding, LocationManageActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
        activity.onClick(view);
    }
}
