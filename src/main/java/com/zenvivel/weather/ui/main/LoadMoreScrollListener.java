/*
 * Acts only when the list stops scrolling: it starts load-more on the activity's swipe layout once
 * the list can scroll no further down, and shows the back-to-top button once the last visible item
 * has reached position 3.
 */
package com.zenvivel.weather.ui.main;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    final MainActivity activity;

    LoadMoreScrollListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                activity.swipeLayout.setLoadingMore(true);
            }
            // The cast assumes a LinearLayoutManager; for example a last visible position of 2
            // hides the button, while 3 shows it.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int targetPosition = layoutManager.findLastVisibleItemPosition();
            if (targetPosition >= 3) {
                activity.topButton.setVisibility(View.VISIBLE);
            } else {
                activity.topButton.setVisibility(View.GONE);
            }
        }
    }
}
