package com.zenvivel.weather.ui.main;

import android.view.View;

final class MainActivityClickListener implements View.OnClickListener {

  final MainActivity activity;

  MainActivityClickListener(final MainActivity activity) {
    this.activity = activity;
  }

  /**
   * The clicked view is ignored; the activity's current clickTarget is handled instead.
   */
  @Override public final void onClick(final View view) {
    activity.handleClick(activity.clickTarget);
  }
}
