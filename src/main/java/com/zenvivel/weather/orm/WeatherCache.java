/*
 * Immutable pair of the stored JSON and its store time, read from one weather_cache row.
 */
package com.zenvivel.weather.orm;

/** The last weather answer of a city and when it was stored (epoch millis). */
public class WeatherCache {
    private final String json;
    /**
     * WeatherImp compares this with the current time to decide freshness.
     */
    private final long lastUpdateTime;

    public WeatherCache(String json, long lastUpdateTime) {
        this.json = json;
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getJson() { return json; }

    public long getLastUpdateTime() { return lastUpdateTime; }
}
