package com.zenvivel.weather.ui.main;

import com.zenvivel.weather.api.weather.gson.WeatherGson;
import com.zenvivel.weather.api.weather.imps.WeatherDataImp;
import com.zenvivel.weather.api.weather.interfaces.IWeatherData;

import io.reactivex.functions.Function;

final class WeatherGsonToDataFunction implements Function<WeatherGson, IWeatherData> {

  final WeatherFragment fragment;

  final String cityKey;

  WeatherGsonToDataFunction(final WeatherFragment fragment, final String cityKey) {
    this.fragment = fragment;
    this.cityKey = cityKey;
  }

  /**
   * A null Gson object returns null instead of building WeatherDataImp. Otherwise the object is
   * wrapped together with this city key.
   */
  @Override public final IWeatherData apply(final WeatherGson weatherGson) {
    if (weatherGson == null) {
      return null;
    }

    return new WeatherDataImp(weatherGson, cityKey);
  }
}
