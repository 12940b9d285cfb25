/*
 * Mapping step of the keyword search. It parses the JSON reply twice and stores two city lists on
 * the activity: all matches and keyword matches. The integer it returns only signals completion to
 * KeywordSearchResultHandler.
 */
package com.zenvivel.weather.ui.location_search;

import com.zenvivel.weather.App;
import com.zenvivel.weather.api.location.gson.CitySearchResultGson;
import com.zenvivel.weather.util.LocationConverter;

import io.reactivex.functions.Function;

final class KeywordSearchMapper implements Function<String, Integer> {

    final SettingLocationSearchActivity activity;
    final String keyword;

    KeywordSearchMapper(SettingLocationSearchActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public Integer apply(String json) throws Exception {
        // Logs the whole raw reply.
        App.logger.d("mLocation", json);
        // Uses the activity's shared Gson instance for both parses.
        CitySearchResultGson gson = activity.gson.fromJson(json, CitySearchResultGson.class);
        // fuzzyMatches is built from the full result before any filtering takes place.
        activity.fuzzyMatches = LocationConverter.transformToList(gson);
        // a second copy of the same result is filtered by the keyword
        CitySearchResultGson gson2 = activity.gson.fromJson(json, CitySearchResultGson.class);
        // filterResult changes gson2 in place and its return is not used, so only the separate
        // parse keeps fuzzyMatches whole.
        LocationConverter.filterResult(keyword, gson2);
        activity.keywordMatches = LocationConverter.transformToList(gson2);

        // The 0 carries no data. The results reach the activity through the fields set above.
        return 0;
    }
}
