package com.zenvivel.weather.ui.main;

import android.view.View;

final class MainActivityClickListener implements View.OnClickListener {

  final MainActivity activity;

  MainActivityClickListener(final MainActivity activity) {
    this.activity = activity;
  }

  /**
   * A tap on the location label, shown for the located city, locates again.
   */
  @Override public final void onClick(final View view) {
    activity.startLocating();
  }
}
