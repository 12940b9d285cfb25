/*
 * Contract for getting a city's weather JSON, plus a builder that supplies the database-backed
 * implementation. Both the cache reads and the fetch take an ApiHelper.WeatherRequest, whose city
 * key selects the cache row.
 */
package com.zenvivel.weather.api.weather.interfaces;

import com.zenvivel.weather.api.ApiHelper;
import com.zenvivel.weather.api.weather.imps.WeatherImp;
import com.zenvivel.weather.orm.WeatherCache;

import io.reactivex.Observable;

/** The weather of a city from the server, with its last answer cached in the database. */
public interface IWeather {

    /** The cached answer, or null. */
    WeatherCache getCachedWeather(ApiHelper.WeatherRequest request);

    /** The cached answer; fails with the message "NO DATA" when there is none. */
    Observable<WeatherCache> rxGetCachedWeather(ApiHelper.WeatherRequest request);

    /**
     * The weather JSON. Unless forced, a cache younger than ten minutes is answered; otherwise the
     * server is asked and its answer cached before it is emitted.
     */
    Observable<String> rxGetWeather(ApiHelper.WeatherRequest request, boolean force);

    /**
     * Every build returns a new WeatherImp; all instances share state only through the database.
     */
    class Builder {
        public IWeather build() {
            return new WeatherImp();
        }
    }
}
