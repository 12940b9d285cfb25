/*
 * Rx consumer that receives the parsed hot-location result and hands it, with the activity, to the
 * static SettingLocationSearchActivity.showHotLocations for display.
 */
package com.zenvivel.weather.ui.location_search;

import com.zenvivel.weather.api.hotlocation.gson.HotLocationResultGson;

import io.reactivex.functions.Consumer;

final class HotLocationResultHandler implements Consumer<HotLocationResultGson> {

    final SettingLocationSearchActivity activity;

    HotLocationResultHandler(SettingLocationSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(HotLocationResultGson hotResult) throws Exception {
        SettingLocationSearchActivity.showHotLocations(activity, hotResult);
    }
}
