/*
 * Gets weather JSON for a city key, either from the weather_cache table or from the server. It
 * stores each server answer with its fetch time, replacing the city's previous row. The freshness
 * check and the write both run inside the Observable, on whatever scheduler subscribes.
 */
package com.zenvivel.weather.api.weather.imps;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvivel.weather.api.ApiHelper;
import com.zenvivel.weather.api.weather.interfaces.IWeather;
import com.zenvivel.weather.orm.WeatherCache;
import com.zenvivel.weather.orm.WeatherDb;

import io.reactivex.Observable;

/** IWeather on the weather server and the weather_cache table. */
public class WeatherImp implements IWeather {
    /**
     * Ten minutes in milliseconds: 10 × 60 × 1000 = 600000.
     */
    static final long FRESH_MILLIS = 10 * 60 * 1000L;

    @Override
    public WeatherCache getCachedWeather(ApiHelper.WeatherRequest request) {
        try (Cursor c = WeatherDb.get().query("weather_cache", new String[]{"json", "last_update"},
                "city_key = ?", new String[]{request.cityKey}, null, null, null)) {
            // city_key is the table's primary key, so at most one row matches. The cursor is
            // closed by try-with-resources.
            return c.moveToFirst() ? new WeatherCache(c.getString(0), c.getLong(1)) : null;
        }
    }

    @Override
    public Observable<WeatherCache> rxGetCachedWeather(final ApiHelper.WeatherRequest request) {
        return Observable.create(emitter -> {
            WeatherCache cache = getCachedWeather(request);
            if (cache == null) {
                // tryOnError does not throw when the subscriber is already disposed.
                emitter.tryOnError(new RuntimeException("NO DATA"));
            } else {
                emitter.onNext(cache);
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<String> rxGetWeather(final ApiHelper.WeatherRequest request, final boolean force) {
        return Observable.fromCallable(() -> {
            WeatherCache cache = getCachedWeather(request);
            // Age is the current time minus the stored time; e.g. stored 9 minutes ago gives
            // 540000 < 600000, so the cached JSON is returned with no request.
            if (!force && cache != null && System.currentTimeMillis() - cache.getLastUpdateTime() < FRESH_MILLIS) {
                return cache.getJson();
            }
            // If this throws, the following lines never run: the old row stays, and the error
            // reaches the subscriber through fromCallable.
            String json = ApiHelper.get(request.url);
            ContentValues values = new ContentValues();
            values.put("city_key", request.cityKey);
            values.put("json", json);
            values.put("last_update", System.currentTimeMillis());
            // CONFLICT_REPLACE overwrites the existing row with the same city_key, so each city
            // keeps exactly one cached answer.
            WeatherDb.get().insertWithOnConflict("weather_cache", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            return json;
        });
    }
}
