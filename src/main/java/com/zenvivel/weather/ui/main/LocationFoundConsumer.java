/*
 * Consumer for a successful locating result. It ends the locating state, then handles the found
 * city by its place in the saved list. Every branch records a success event.
 */
package com.zenvivel.weather.ui.main;

import android.view.View;

import com.zenvivel.weather.R;
import com.zenvivel.weather.StatisticsHelper;
import com.zenvivel.weather.api.location.ILocation;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

final class LocationFoundConsumer implements Consumer<ILocation> {
  final MainActivity activity;

  LocationFoundConsumer(MainActivity activity) {
    this.activity = activity;
  }

  /**
   * Position 0 means the location is already first, so the overlay is simply hidden. A positive
   * position moves the location to first after 1.5 s. A new location shows its name, then is
   * handled after 1.5 s. Any exception is printed and swallowed.
   */
  public final void accept(ILocation location) {
    try {
      // Runs before the position check, so the locating state ends on every path.
      MainActivity.onLocatingSuccess(this.activity);
      if (this.activity.locationStore.isLocationExists(location)) {
        int position = this.activity.locationStore.getLocationPosition(location);
        if (position == 0) {
          this.activity.locatingView.setVisibility(View.INVISIBLE);
          this.activity.evilTouchView.setVisibility(View.INVISIBLE);
        } else if (position > 0) {
          // The 1500 ms delay keeps the result visible before the list changes.
          this.activity.locatingView.postDelayed(new UpdateFirstLocationRunnable(this, location), 1500L);
        }
      } else {
        this.activity.locatingView.setResult(this.activity.getString(R.string.locating_success_with_location, location.getLocalizedName()));
        this.activity.locatingView.postDelayed(new LocationUpdateRunnable(this, location), 1500L);
      }
      Map<String, String> map = new HashMap<>();
      // "1" is sent for every found location, whether it is new or already saved.
      map.put("result", "1");
      StatisticsHelper.onEvent(this.activity, "new_gps_search_result", map);
      return;
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }
  }
}
