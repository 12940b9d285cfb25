/*
 * Asks the server for the popular cities of a country, with count and the country code as query
 * parameters; the request runs when the Observable is subscribed.
 */
package com.zenvivel.weather.api.hotlocation;

import com.zenvivel.weather.api.ApiHelper;

import io.reactivex.Observable;

/** The popular cities of a country, answered as the JSON that HotLocationResultGson reads. */
public class HotLocationApi {

    public Observable<String> getHotLocation(int count, String countryCode) {
        return ApiHelper.rxGet(ApiHelper.url("locations/hot")
                .addQueryParameter("count", String.valueOf(count))
                .addQueryParameter("country", countryCode));
    }
}
