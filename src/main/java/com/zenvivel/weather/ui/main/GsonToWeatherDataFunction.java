package com.zenvivel.weather.ui.main;

import com.zenvivel.weather.api.weather.gson.WeatherGson;
import com.zenvivel.weather.api.weather.imps.WeatherDataImp;
import com.zenvivel.weather.api.weather.interfaces.IWeatherData;

import io.reactivex.functions.Function;

final class GsonToWeatherDataFunction implements Function<WeatherGson, IWeatherData> {

  final WeatherFragment fragment;

  final String language;

  GsonToWeatherDataFunction(final WeatherFragment fragment, final String language) {
    this.fragment = fragment;
    this.language = language;
  }

  /**
   * Unlike WeatherGsonToDataFunction there is no null check, so the Gson object is always wrapped
   * with the language.
   */
  @Override public final IWeatherData apply(final WeatherGson weatherGson) {
    return new WeatherDataImp(weatherGson, language);
  }
}
