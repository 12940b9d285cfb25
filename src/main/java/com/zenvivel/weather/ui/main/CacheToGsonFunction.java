/*
 * Turns a cached weather row into a WeatherGson by parsing its stored JSON with a fresh Gson
 * instance. A null cache returns null without any parsing.
 */
package com.zenvivel.weather.ui.main;

import com.zenvivel.weather.api.weather.gson.WeatherGson;
import com.zenvivel.weather.orm.WeatherCache;
import com.google.gson.Gson;

import io.reactivex.functions.Function;

final class CacheToGsonFunction implements Function<WeatherCache, WeatherGson> {

  final WeatherFragment fragment;

  CacheToGsonFunction(final WeatherFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final WeatherGson apply(final WeatherCache weatherCache) {
    if (weatherCache == null) {
      return null;
    }

    return new Gson().fromJson(weatherCache.getJson(), WeatherGson.class);
  }
}
