/*
 * Logs a failure of the cached-weather load under the WeatherFragment tag and does nothing else,
 * so the fragment's views stay as they were.
 */
package com.zenvivel.weather.ui.main;

import com.zenvivel.weather.App;

import io.reactivex.functions.Consumer;

final class CachedWeatherErrorConsumer implements Consumer<Throwable> {

  final WeatherFragment fragment;

  CachedWeatherErrorConsumer(final WeatherFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void accept(final Throwable throwable) {
    App.logger.e("WeatherFragment", "rxGetCachedWeather error", throwable);
  }
}
