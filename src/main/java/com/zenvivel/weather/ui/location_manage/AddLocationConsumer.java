/*
 * Appends one newly built location model to the activity's shared list on the main thread, then
 * refreshes the grid and the options menu.
 */
package com.zenvivel.weather.ui.location_manage;

import android.annotation.SuppressLint;

import io.reactivex.functions.Consumer;

final class AddLocationConsumer implements Consumer<LocationUiModel> {
    final LocationManageActivity activity;

    AddLocationConsumer(LocationManageActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public final void accept(LocationUiModel model) {
        activity.locationModels.add(model);
        activity.adapter.notifyDataSetChanged();

        // Counts the store's locations, not the UI list; more than one turns the delete menu on
        // through the rebuilt options menu.
        if (activity.locationStore.getLocations().size() > 1) {
            activity.hasMultipleLocations = true;
        } else {
            activity.hasMultipleLocations = false;
        }
        activity.invalidateOptionsMenu();
    }
}
