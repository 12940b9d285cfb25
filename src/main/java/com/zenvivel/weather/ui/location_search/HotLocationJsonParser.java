/*
 * Rx mapping step that turns the hot-location JSON text into a HotLocationResultGson using the
 * activity's shared Gson. A parse exception thrown here goes to the stream's error handler.
 */
package com.zenvivel.weather.ui.location_search;

import com.zenvivel.weather.api.hotlocation.gson.HotLocationResultGson;

import io.reactivex.functions.Function;

final class HotLocationJsonParser implements Function<String, HotLocationResultGson> {

    final SettingLocationSearchActivity activity;

    HotLocationJsonParser(SettingLocationSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public HotLocationResultGson apply(String hotJson) throws Exception {
        return activity.gson.fromJson(hotJson, HotLocationResultGson.class);
    }
}
