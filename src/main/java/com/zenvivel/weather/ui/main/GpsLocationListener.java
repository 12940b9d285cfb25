/*
 * Handles a location result for MainActivity. It cancels the pending locating timeout, then either
 * passes "longitude,latitude" to MainActivity.searchLocationByGps or reports a RuntimeException to
 * onLocatingError. Each outcome logs a new_gps_result event with result 1 or 0, and the location
 * client is then stopped.
 */
package com.zenvivel.weather.ui.main;

import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.zenvivel.weather.StatisticsHelper;

import java.util.HashMap;
import java.util.Map;

final class GpsLocationListener extends BDAbstractLocationListener {
  final MainActivity activity;

  GpsLocationListener(MainActivity activity) {
    this.activity = activity;
  }

  public final void onReceiveLocation(BDLocation location) {
    // Removing the timeout first keeps it from also raising an error after a result has arrived.
    if (this.activity.locatingTimeoutTask != null)
      this.activity.handler.removeCallbacks(this.activity.locatingTimeoutTask);
    int locType = location.getLocType();
    String lngLat;
    // location types for which the result carries a usable position
    if (locType == 61 || locType == 65 || locType == 66 || locType == BDLocation.TypeNetWorkLocation) {
      // Longitude comes first: a fix at latitude 39.9, longitude 116.4 yields "116.4,39.9".
      lngLat = location.getLongitude() + "," + location.getLatitude();
      MainActivity.searchLocationByGps(this.activity, lngLat);
      Map<String, String> successMap = new HashMap<>();
      successMap.put("result", "1");
      StatisticsHelper.onEvent(this.activity, "new_gps_result", successMap);
    } else {
      // The message carries the received loc type for diagnosis.
      RuntimeException error = new RuntimeException("定位失败 " + locType);
      this.activity.onLocatingError(error);
      Map<String, String> failureMap = new HashMap<>();
      failureMap.put("result", "0");
      StatisticsHelper.onEvent(this.activity, "new_gps_result", failureMap);
    }
    this.activity.locationClient.stop();
  }

  public final void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
    super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);
    // Diagnostics are logged at error level under the tag weather.
    Log.e("weather", locType + "->-" + diagnosticType + "->" + diagnosticMessage);
  }
}
