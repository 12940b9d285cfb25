/*
 * Makes a found location MainActivity's first stored location. Any stored entry with the same city
 * key is deleted before updateFirstLocation runs, and a DailyTag event is then posted on the
 * default EventBus. Finally locatingView and evilTouchView are hidden.
 */
package com.zenvivel.weather.ui.main;

import android.view.View;

import com.zenvivel.weather.LocationHolders;
import com.zenvivel.weather.api.location.ILocation;

import org.greenrobot.eventbus.EventBus;

final class UpdateFirstLocationRunnable implements Runnable {
  final LocationFoundConsumer consumer;

  final ILocation location;

  UpdateFirstLocationRunnable(LocationFoundConsumer consumer, ILocation location) {
    this.consumer = consumer;
    this.location = location;
  }

  public final void run() {
    this.consumer.activity.locationStore.deleteLocation(this.location.getCityKey());
    this.consumer.activity.locationStore.updateFirstLocation(this.location);
    EventBus.getDefault().post(new LocationHolders.DailyTag());
    // The views are hidden only after the store is updated and the event posted; touching them
    // requires this to run on the main thread.
    this.consumer.activity.locatingView.setVisibility(View.INVISIBLE);
    this.consumer.activity.evilTouchView.setVisibility(View.INVISIBLE);
  }
}
