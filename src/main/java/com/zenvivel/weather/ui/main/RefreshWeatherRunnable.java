package com.zenvivel.weather.ui.main;

import android.widget.Toast;

import com.zenvivel.utils.BrowserUtil;
import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.util.AppUtils;

/**
 * Refreshes weather for the page on screen, or starts locating when no location is stored.
 */
final class RefreshWeatherRunnable implements Runnable {
    final MainActivity activity;

    RefreshWeatherRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        int cur = activity.viewPager.getCurrentItem();
        if (activity.locationManager.getLocations().size() != 0) {
            // Relies on the page index matching the index in the location list.
            ILocation location = activity.locationManager.getLocations().get(cur);
            if (activity.weatherPresenter != null && BrowserUtil.isNetworkAvailable(activity)) {
                activity.weatherPresenter.weatherRefresh(
                        location.getCityKey(),
                        AppUtils.selectLanguage(activity),
                        false);
            } else {
                // Without a presenter or network no refresh will run, so the refresh spinner is
                // stopped here.
                activity.swipeToLoadLayout.setRefreshing(false);
                Toast.makeText(activity, "网络异常", Toast.LENGTH_LONG).show();
            }
        } else {
            if (BrowserUtil.isNetworkAvailable(activity)) {
                MainActivity.access$2500(activity, activity.locationListener);
            } else {
                Toast.makeText(activity, "网络异常", Toast.LENGTH_LONG).show();
            }
        }
    }
}
