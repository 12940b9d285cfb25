/*
 * Removes a location from both the store and the list the adapter shows, leaves delete mode once
 * at most one location remains, and posts a ForecastTag event on EventBus.
 */
package com.zenvivel.weather.ui.location_manage;

import android.view.View;

import com.zenvivel.weather.LocationHolders;

import org.greenrobot.eventbus.EventBus;

final class DeleteLocationListener implements LocationAdapter.OnItemDeleteListener {
    final LoadLocationsConsumer loader;

    DeleteLocationListener(LoadLocationsConsumer loader) {
        this.loader = loader;
    }

    @Override
    public final void onItemDelete(int position) {
        // Reads the key before the entry is removed from the list below.
        loader.activity.locationStore.deleteLocation(
                loader.activity.locationModels.get(position).key);
        loader.activity.locationModels.remove(position);
        loader.activity.adapter.notifyDataSetInvalidated();

        // Example: deleting one of three entries leaves two, so delete mode stays on; a second
        // deletion leaves one, which ends delete mode and hides the menu.
        if (loader.activity.locationModels.size() <= 1) {
            loader.activity.adapter.setDeleteMode(false);
            loader.activity.mAddLocationHolder.setVisibility(View.VISIBLE);

            loader.activity.hasMultipleLocations = false;
            loader.activity.invalidateOptionsMenu();
        }

        EventBus.getDefault().post(new LocationHolders.ForecastTag());
    }
}
