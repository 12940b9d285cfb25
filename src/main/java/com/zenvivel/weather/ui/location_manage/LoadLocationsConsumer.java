/*
 * Receives the initial list of location models on the main thread, builds the grid adapter over
 * that same list object and wires deletion to DeleteLocationListener.
 */
package com.zenvivel.weather.ui.location_manage;

import android.annotation.SuppressLint;

import io.reactivex.functions.Consumer;

import java.util.List;

final class LoadLocationsConsumer implements Consumer<List<LocationUiModel>> {
    final LocationManageActivity activity;

    LoadLocationsConsumer(LocationManageActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public final void accept(List<LocationUiModel> model) {
        // Later additions and deletions change this list in place, and the adapter sees them
        // because it holds the same reference.
        activity.locationModels = model;
        activity.adapter = new LocationAdapter(
                activity, activity.locationModels);
        activity.mGridView.setAdapter(activity.adapter);

        activity.adapter.setOnItemDeleteListener(new DeleteLocationListener(this));

        // 开始，根据用户设置的城市列表，展示删除按钮
        if (activity.adapter.getCount() > 1) {
            // The flag starts false, so with zero or one location the menu stays hidden.
            activity.hasMultipleLocations = true;
            activity.invalidateOptionsMenu();
        }
    }
}
