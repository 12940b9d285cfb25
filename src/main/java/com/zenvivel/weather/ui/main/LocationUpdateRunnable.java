package com.zenvivel.weather.ui.main;

import android.view.View;

import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.LocationHolders;

import org.greenrobot.eventbus.EventBus;

/**
 * Applies a new located position: with no stored locations it is added as the first one, otherwise
 * it replaces the first entry.
 */
final class LocationUpdateRunnable implements Runnable {
    final LocationResultConsumer host;
    final ILocation location;

    LocationUpdateRunnable(LocationResultConsumer host, ILocation location) {
        this.host = host;
        this.location = location;
    }

    @Override
    public final void run() {
        // Only the empty case announces the location with LocationHolder. Replacing an existing
        // entry posts ForecastTag instead.
        if (host.activity.locationManager.getLocations().size() == 0) {
            host.activity.locationManager.addLocation(location);
            EventBus.getDefault().post(new LocationHolders.LocationHolder(location));
            EventBus.getDefault().post(new LocationHolders.DailyTag());
            MainActivity.access$4400(host.activity);
        } else {
            host.activity.locationManager.updateFirstLocation(location);
            EventBus.getDefault().post(new LocationHolders.ForecastTag());
            EventBus.getDefault().post(new LocationHolders.DailyTag());
            MainActivity.access$4400(host.activity);
        }
        // Both branches end by hiding the locating indicators.
        host.activity.locatingProgress.setVisibility(View.INVISIBLE);
        host.activity.locatingHint.setVisibility(View.INVISIBLE);
    }
}
