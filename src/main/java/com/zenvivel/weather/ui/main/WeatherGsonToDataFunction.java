package com.zenvivel.weather.ui.main;

import com.zenvivel.weather.api.weather.gson.WeatherGson;
import com.zenvivel.weather.api.weather.imps.WeatherDataImp;
import com.zenvivel.weather.api.weather.interfaces.IWeatherData;

import io.reactivex.functions.Function;

final class WeatherGsonToDataFunction implements Function<WeatherGson, IWeatherData> {

  final WeatherFragment fragment;

  final String language;

  WeatherGsonToDataFunction(final WeatherFragment fragment, final String language) {
    this.fragment = fragment;
    this.language = language;
  }

  /**
   * A null Gson object returns null instead of building WeatherDataImp. Otherwise the object is
   * wrapped together with this language.
   */
  @Override public final IWeatherData apply(final WeatherGson weatherGson) {
    if (weatherGson == null) {
      return null;
    }

    return new WeatherDataImp(weatherGson, language);
  }
}
