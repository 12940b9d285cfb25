package com.zenvivel.weather.ui.main;

import com.zenvivel.weather.StatisticsHelper;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

final class LocationErrorConsumer implements Consumer<Throwable> {
  final MainActivity activity;

  LocationErrorConsumer(MainActivity activity) {
    this.activity = activity;
  }

  /**
   * Records the failure event before passing the error to onLocatingError. Exceptions from either
   * step are printed and swallowed.
   */
  public final void accept(Throwable throwable) {
    try {
      Map<String, String> map = new HashMap<>();
      map.put("result", "0");
      StatisticsHelper.onEvent(this.activity, "new_gps_search_result", map);
      throwable.printStackTrace();
      MainActivity.onLocatingError(this.activity, throwable);
      return;
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }
  }
}
