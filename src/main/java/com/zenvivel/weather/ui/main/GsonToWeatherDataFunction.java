package com.zenvivel.weather.ui.main;

import com.zenvivel.weather.api.weather.gson.WeatherGson;
import com.zenvivel.weather.api.weather.imps.WeatherDataImp;
import com.zenvivel.weather.api.weather.interfaces.IWeatherData;

import io.reactivex.functions.Function;

final class GsonToWeatherDataFunction implements Function<WeatherGson, IWeatherData> {

  final WeatherFragment fragment;

  final String cityKey;

  GsonToWeatherDataFunction(final WeatherFragment fragment, final String cityKey) {
    this.fragment = fragment;
    this.cityKey = cityKey;
  }

  /**
   * Unlike WeatherGsonToDataFunction there is no null check, so the Gson object is always wrapped
   * with the city key.
   */
  @Override public final IWeatherData apply(final WeatherGson weatherGson) {
    return new WeatherDataImp(weatherGson, cityKey);
  }
}
