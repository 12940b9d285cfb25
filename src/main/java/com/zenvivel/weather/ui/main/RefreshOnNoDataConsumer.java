/*
 * Handles an error from the weather load. A throwable whose message is exactly "NO DATA" advances
 * the fragment's frame and starts a refresh for the stored city key and language; any other error
 * is ignored.
 */
package com.zenvivel.weather.ui.main;

import io.reactivex.functions.Consumer;

final class RefreshOnNoDataConsumer implements Consumer<Throwable> {

  final WeatherFragment fragment;

  final String cityKey;

  final String language;

  RefreshOnNoDataConsumer(final WeatherFragment fragment, final String cityKey,
      final String language) {
    this.fragment = fragment;
    this.cityKey = cityKey;
    this.language = language;
  }

  @Override public final void accept(final Throwable throwable) {
    String message = throwable.getMessage();
    if ("NO DATA".equals(message)) {

      fragment.nextFrame();
      fragment.weatherRefresh(cityKey, language, false);
    }
  }
}
