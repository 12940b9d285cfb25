/*
 * Maps a cached weather row to the minutes passed since its last update time, as computed by
 * AppUtils.getMinutePassed. The cache must be non-null here.
 */
package com.zenvivel.weather.ui.main;

import com.zenvivel.weather.orm.WeatherCache;
import com.zenvivel.weather.util.AppUtils;

import io.reactivex.functions.Function;

final class MinutesSinceUpdateFunction implements Function<WeatherCache, Integer> {

  final WeatherFragment fragment;

  MinutesSinceUpdateFunction(final WeatherFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final Integer apply(final WeatherCache weatherCache) {
    return AppUtils.getMinutePassed(weatherCache.getLastUpdateTime());
  }
}
