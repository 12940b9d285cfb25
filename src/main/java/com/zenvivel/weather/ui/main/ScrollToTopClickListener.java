/*
 * Handles MainActivity's top button: it records a top_button_click event with both analytics
 * helpers, then smoothly scrolls the activity's recycler view back to position 0.
 */
package com.zenvivel.weather.ui.main;

import android.view.View;

import com.zenvivel.umlibrary.UmengAnalyticsHelper;
import com.vallelia.geshulibrary.StatsManager;

final class ScrollToTopClickListener implements View.OnClickListener {
  final MainActivity activity;

  ScrollToTopClickListener(MainActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View view) {
    UmengAnalyticsHelper.INSTANCE.onEvent(this.activity.getApplicationContext(), "top_button_click");
    StatsManager.getInstance().onEvent("top_button_click");
    this.activity.recyclerView.smoothScrollToPosition(0);
  }
}
