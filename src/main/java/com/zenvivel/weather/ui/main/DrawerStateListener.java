/*
 * Passes every drawer event on to the activity's drawer toggle, and on full open or close also
 * pauses and hides, or resumes and shows, the weather animation view, so the animation only runs
 * while the drawer is closed.
 */
package com.zenvivel.weather.ui.main;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

final class DrawerStateListener implements DrawerLayout.DrawerListener {
    final MainActivity activity;

    DrawerStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDrawerSlide(View drawerView, float slideOffset) {
        // Slide offsets reach only the toggle, so the animation keeps running while the drawer is
        // partly open.
        activity.drawerToggle.onDrawerSlide(drawerView, slideOffset);
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        activity.drawerToggle.onDrawerOpened(drawerView);
        activity.animView.stopRunning();
        activity.animView.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
        activity.drawerToggle.onDrawerClosed(drawerView);
        activity.animView.startRunning();
        activity.animView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onDrawerStateChanged(int newState) {
        activity.drawerToggle.onDrawerStateChanged(newState);
    }
}
