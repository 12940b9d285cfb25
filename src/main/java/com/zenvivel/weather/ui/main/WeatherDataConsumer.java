/*
 * Receives weather data for a fragment page. It always advances the frame first, then stores and
 * shows non-null data, or starts a refresh for the stored city key and language when the data is
 * null.
 */
package com.zenvivel.weather.ui.main;

import com.zenvivel.weather.api.weather.interfaces.IWeatherData;

import io.reactivex.functions.Consumer;

final class WeatherDataConsumer implements Consumer<IWeatherData> {

  final WeatherFragment fragment;

  final String cityKey;

  final String language;

  WeatherDataConsumer(final WeatherFragment fragment, final String cityKey,
      final String language) {
    this.fragment = fragment;
    this.cityKey = cityKey;
    this.language = language;
  }

  @Override public final void accept(final IWeatherData weatherData) {
    fragment.nextFrame();
    if (weatherData != null) {
      fragment.weatherData = weatherData;
      fragment.showWeather(weatherData);
    } else {
      fragment.weatherRefresh(cityKey, language, false);
    }
  }
}
