/*
 * Copies the activity's current weather code into its animation view, reading the code when the
 * runnable runs, not when it is built.
 */
package com.zenvivel.weather.ui.main;

final class WeatherCodeRunnable implements Runnable {
    final MainActivity activity;

    WeatherCodeRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.animView.setWeatherCode(activity.weatherCode);
    }
}
