/*
 * Tells the activity to show the location for each newly selected pager page; scroll progress and
 * scroll state changes are ignored.
 */
package com.zenvivel.weather.ui.main;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity activity;

    PageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageSelected(int position) {
        // The page index is handed on as is.
        activity.showLocation(position);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }
}
