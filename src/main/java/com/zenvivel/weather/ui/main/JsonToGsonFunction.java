/*
 * Parses a raw weather JSON string into a WeatherGson, building a new Gson instance on each call.
 * Gson's parse exceptions pass on to the stream.
 */
package com.zenvivel.weather.ui.main;

import com.zenvivel.weather.api.weather.gson.WeatherGson;
import com.google.gson.Gson;

import io.reactivex.functions.Function;

final class JsonToGsonFunction implements Function<String, WeatherGson> {

  final WeatherFragment fragment;

  JsonToGsonFunction(final WeatherFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final WeatherGson apply(String json) {
    return new Gson().fromJson(json, WeatherGson.class);
  }
}
