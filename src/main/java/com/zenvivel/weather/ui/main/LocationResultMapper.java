/*
 * Runs as an RxJava map step. It pretty-prints the raw reply to the log under the "gps" tag, then
 * parses the same string with the activity's Gson instance. It converts the result into a location
 * list, using a flag worked out from the device locale, and keeps the first entry.
 */
package com.zenvivel.weather.ui.main;

import com.zenvivel.weather.App;
import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.api.location.gson.CitySearchResultGson;
import com.zenvivel.weather.util.LocaleUtils;
import com.zenvivel.weather.util.LocationConverter;

import java.util.List;

import io.reactivex.functions.Function;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps a city-search JSON reply to its first location, or to null when the reply yields none.
 */
final class LocationResultMapper implements Function<String, ILocation> {
    /**
     * Supplies the shared Gson instance and the context used to read the locale.
     */
    final MainActivity activity;

    LocationResultMapper(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final ILocation apply(String json) {
        // Pretty-printing is only for the log. A parse failure here is printed and does not stop
        // the Gson parse below.
        try {
            App.logger.d("gps", "gps json " + new JSONObject(json).toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Parses the original string. The JSONObject built for the log is not reused, so its
        // failure has no effect here.
        CitySearchResultGson gson = activity.gson.fromJson(json, CitySearchResultGson.class);
        // The flag is true for every locale except zh_CN, compared case-insensitively.
        final List<ILocation> list = LocationConverter.transformToList(!LocaleUtils.getLanguageCountry(activity)
                .equalsIgnoreCase("zh_cn"), gson);
        // An empty conversion result yields null instead of an exception.
        if (list.size() == 0) {
            return null;
        }
        return list.get(0);
    }
}
