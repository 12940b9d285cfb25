/*
 * Handles errors in the location-search RxJava chain. It reports a "new_gps_search_result"
 * statistics event, prints the error and then calls the activity's onLocatingError, in that order.
 */
package com.zenvivel.weather.ui.main;

import com.zenvivel.weather.StatisticsHelper;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

final class LocationSearchErrorConsumer implements Consumer<Throwable> {
  final MainActivity activity;

  LocationSearchErrorConsumer(MainActivity activity) {
    this.activity = activity;
  }

  /**
   * Records the failure event before passing the error to onLocatingError. Exceptions from either
   * step are printed and swallowed.
   */
  public final void accept(Throwable throwable) {
    try {
      Map<String, String> map = new HashMap<>();
      // "0" is the result value sent with this event on the error path.
      map.put("result", "0");
      StatisticsHelper.onEvent(this.activity, "new_gps_search_result", map);
      throwable.printStackTrace();
      // Runs after the event is logged, so a failure in StatisticsHelper skips this call and only
      // prints the stack trace.
      this.activity.onLocatingError(throwable);
      return;
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }
  }
}
