/*
 * Task the main activity posts to refresh the current page's weather. With no stored location it
 * starts locating instead; both paths need the network.
 */
package com.zenvivel.weather.ui.main;

import android.widget.Toast;

import com.zenvivel.utils.BrowserUtil;
import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.util.AppUtils;

/**
 * Refreshes weather for the page on screen, or starts locating when no location is stored.
 */
final class DelayedRefreshRunnable implements Runnable {
    final MainActivity activity;

    DelayedRefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Read once, before the list check, so the index used below is the page shown when the
        // task ran.
        int cur = activity.viewPager.getCurrentItem();
        if (activity.locationStore.getLocations().size() != 0) {
            // Relies on the page index matching the index in the location list.
            ILocation location = activity.locationStore.getLocations().get(cur);
            if (activity.weatherFragment != null && BrowserUtil.isNetworkAvailable(activity)) {
                // The refresh uses the city key of that page and the language the app currently
                // selects.
                activity.weatherFragment.weatherRefresh(
                        location.getCityKey(),
                        AppUtils.selectLanguage(activity),
                        false);
            } else {
                // Without a presenter or network no refresh will run, so the refresh spinner is
                // stopped here.
                activity.swipeLayout.setRefreshing(false);
                Toast.makeText(activity, "网络异常", Toast.LENGTH_LONG).show();
            }
        } else {
            // With no location, network availability is the only condition for starting to locate.
            if (BrowserUtil.isNetworkAvailable(activity)) {
                activity.startLocating();
            } else {
                Toast.makeText(activity, "网络异常", Toast.LENGTH_LONG).show();
            }
        }
    }
}
