/*
 * Applies a newly found location: an empty location store gets it added as its first entry,
 * otherwise it replaces the first entry, and event bus posts tell subscribers to refresh. Both
 * paths report success to the activity and then hide the locating view and the evilTouchView.
 */
package com.zenvivel.weather.ui.main;

import android.view.View;

import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.LocationHolders;

import org.greenrobot.eventbus.EventBus;

final class LocationUpdateRunnable implements Runnable {
    final LocationFoundConsumer host;
    final ILocation location;

    LocationUpdateRunnable(LocationFoundConsumer host, ILocation location) {
        this.host = host;
        this.location = location;
    }

    @Override
    public final void run() {
        if (host.activity.locationStore.getLocations().size() == 0) {
            host.activity.locationStore.addLocation(location);
            // A new entry posts a LocationHolder carrying the location, whereas an update posts
            // ForecastTag instead; both paths post DailyTag.
            EventBus.getDefault().post(new LocationHolders.LocationHolder(location));
            EventBus.getDefault().post(new LocationHolders.DailyTag());
            MainActivity.onLocatingSuccess(host.activity);
        } else {
            host.activity.locationStore.updateFirstLocation(location);
            EventBus.getDefault().post(new LocationHolders.ForecastTag());
            EventBus.getDefault().post(new LocationHolders.DailyTag());
            MainActivity.onLocatingSuccess(host.activity);
        }
        host.activity.locatingView.setVisibility(View.INVISIBLE);
        host.activity.evilTouchView.setVisibility(View.INVISIBLE);
    }
}
