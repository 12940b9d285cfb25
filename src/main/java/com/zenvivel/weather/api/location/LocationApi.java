/*
 * Builds the two city-search requests; each returns an Observable that sends the GET when
 * subscribed and emits the raw JSON text.
 */
package com.zenvivel.weather.api.location;

import com.zenvivel.weather.App;
import com.zenvivel.weather.api.ApiHelper;
import com.zenvivel.weather.util.AppUtils;

import io.reactivex.Observable;

/** City search on the weather server; both answer the JSON that CitySearchResultGson reads. */
public class LocationApi {

    /** The city nearest to {longitude, latitude}; a null language means the app's. */
    public Observable<String> searchByGpsCo(String[] lngLat, String lang) {
        // lngLat must hold at least two entries, longitude first; a shorter array throws
        // ArrayIndexOutOfBoundsException when this is called, not when subscribed.
        return ApiHelper.rxGet(ApiHelper.url("locations/geo")
                .addQueryParameter("lng", lngLat[0])
                .addQueryParameter("lat", lngLat[1])
                .addQueryParameter("lang", lang != null ? lang : AppUtils.selectLanguage(App.getInstance())));
    }

    public Observable<String> searchByKeyword(String keyword, String lang) {
        // The keyword goes out URL-encoded as the q parameter.
        return ApiHelper.rxGet(ApiHelper.url("locations/search")
                .addQueryParameter("q", keyword)
                .addQueryParameter("lang", lang != null ? lang : AppUtils.selectLanguage(App.getInstance())));
    }
}
