/*
 * Ends a failed weather load: it stops the refresh, reports code 1 with no data to the callback's
 * onRefreshFinish, and clears the busy state. The callback must be non-null.
 */
package com.zenvivel.weather.ui.main;

import io.reactivex.functions.Consumer;

final class WeatherLoadErrorConsumer implements Consumer<Throwable> {

  final WeatherFragment fragment;

  WeatherLoadErrorConsumer(final WeatherFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void accept(final Throwable throwable) {
    fragment.finishRefresh();
    fragment.callback.onRefreshFinish(1, null);
    fragment.callback.onBusy(false);
  }
}
