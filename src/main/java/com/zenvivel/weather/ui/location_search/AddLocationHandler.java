/*
 * Runs when adding a location succeeds. The String result is ignored. The location given at
 * construction is saved to the activity's location store, wrapped in a LocationHolder and posted
 * on the default EventBus. Then the progress indicator is dismissed and the activity finished.
 */
package com.zenvivel.weather.ui.location_search;

import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.LocationHolders;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.functions.Consumer;

final class AddLocationHandler implements Consumer<String> {

    final SettingLocationSearchActivity activity;
    final ILocation location;

    AddLocationHandler(SettingLocationSearchActivity activity,
                       ILocation location) {
        this.activity = activity;
        this.location = location;
    }

    @Override
    public void accept(String weatherResult) throws Exception {
        activity.locationStore.addLocation(location);

        LocationHolders.LocationHolder locationHolder = new LocationHolders.LocationHolder(location);
        EventBus.getDefault().post(locationHolder);

        activity.dismissProgress();
        activity.finish();
    }
}
