/*
 * Turns a consecutive-failure count into a retry delay in milliseconds; all three public entry
 * points share one formula based on WeatherUpdateController.baseDelaySeconds.
 */
package com.zenvivel.weather.service.weather_update;

import com.zenvivel.weather.App;

public final class FailureDelayCalculator {
    public static long getNetworkFailureDelayTime(int failureTimes) {
        return computeFailureDelay(failureTimes);
    }

    public static long getWifiFailureDelayTime(int failureTimes) {
        return computeFailureDelay(failureTimes);
    }

    public static long getServerFailureDelayTime(int failureTimes) {
        return computeFailureDelay(failureTimes);
    }

    private static long computeFailureDelay(int failureTimes) {
        long time;
        // Counts up to 3 grow by half the base each: with 3600 seconds, 1 gives 1,800,000 ms, 2
        // gives 3,600,000 and 3 gives 5,400,000, while 0 gives 0; larger counts are capped at
        // 7,200,000.
        if (failureTimes <= 3) {
            time = failureTimes * WeatherUpdateController.baseDelaySeconds / 2 * 1000;
        } else {
            time = WeatherUpdateController.baseDelaySeconds * 2 * 1000;
        }
        App.logger.d("WEATHER_ALARM_SERVICE", "time = " + time);
        return time;
    }
}
