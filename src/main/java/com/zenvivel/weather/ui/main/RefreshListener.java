/*
 * Turns a pull-to-refresh gesture from the swipe layout into the activity's delayed refresh
 * through MainActivity.postRefreshDelayed.
 */
package com.zenvivel.weather.ui.main;

import com.aspsine.swipetoloadlayout.OnRefreshListener;

final class RefreshListener implements OnRefreshListener {
    final MainActivity activity;

    RefreshListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        MainActivity.postRefreshDelayed(activity);
    }
}
