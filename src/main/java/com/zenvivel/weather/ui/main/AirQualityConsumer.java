/*
 * Updates a WeatherFragment's air-quality views once the minutes since the last update arrive. It
 * first fills the last-update label, then shows or hides the AQI text and icon. The AQI value and
 * quality label are read from the IWeatherData given at construction, and every view it writes
 * belongs to the fragment.
 */
package com.zenvivel.weather.ui.main;

import android.text.TextUtils;
import android.view.View;

import com.zenvivel.weather.R;
import com.zenvivel.weather.api.weather.interfaces.IWeatherData;

import io.reactivex.functions.Consumer;

final class AirQualityConsumer implements Consumer<Integer> {

  final WeatherFragment fragment;

  final IWeatherData data;

  /**
   * Fallback handed to getAqi, so it goes through the same digits-only check as a real AQI value.
   */
  final String unknownText;

  AirQualityConsumer(final WeatherFragment fragment, final IWeatherData data,
      final String unknownText) {
    this.fragment = fragment;
    this.data = data;
    this.unknownText = unknownText;
  }

  @Override public final void accept(final Integer minutes) {
    // The label is set only when the fragment has a callback, and minutes fills the last_update
    // format string.
    if (fragment.callback != null) {
      fragment.mLastUpdate.setText(fragment.getString(R.string.last_update, minutes));
      fragment.mLastUpdate.setVisibility(View.VISIBLE);
    }
    String aqiStr = data.getAqi(unknownText);
    // A missing or non-numeric AQI hides both the detail text and the icon, and the quality lookup
    // is skipped.
    if (aqiStr == null || !TextUtils.isDigitsOnly(aqiStr)) {
      fragment.mPm25Detail.setVisibility(View.INVISIBLE);
      fragment.mPm25Img.setVisibility(View.INVISIBLE);
    } else {
      fragment.mPm25Detail.setVisibility(View.VISIBLE);
      fragment.mPm25Img.setVisibility(View.VISIBLE);
      String quality = data.getQuality(null);
      // Stays -1 when quality is null or matches none of the six labels; the switch below then
      // hides the icon again, even though it was just made visible.
      int qualityLevel = -1;
      if (quality != null) {
        // The six labels map in order to levels 0 to 5, and each level picks one pm_ drawable
        // below.
        switch (quality) {
          case "优":
            qualityLevel = 0;
            break;
          case "良":
            qualityLevel = 1;
            break;
          case "轻度污染":
            qualityLevel = 2;
            break;
          case "中度污染":
            qualityLevel = 3;
            break;
          case "重度污染":
            qualityLevel = 4;
            break;
          case "严重污染":
            qualityLevel = 5;
            break;
          default:
            break;
        }
      }
      switch (qualityLevel) {
        case 0:
          fragment.mPm25Img.setBackgroundResource(R.drawable.pm_healthy);
          break;
        case 1:
          fragment.mPm25Img.setBackgroundResource(R.drawable.pm_secondary);
          break;
        case 2:
          fragment.mPm25Img.setBackgroundResource(R.drawable.pm_unsuited);
          break;
        case 3:
          fragment.mPm25Img.setBackgroundResource(R.drawable.pm_unhealthy);
          break;
        case 4:
          fragment.mPm25Img.setBackgroundResource(R.drawable.pm_very_unhealthy);
          break;
        case 5:
          fragment.mPm25Img.setBackgroundResource(R.drawable.pm_danger);
          break;
        default:
          fragment.mPm25Img.setVisibility(View.INVISIBLE);
          break;
      }
      if (quality != null) {
        // The label is appended right after the number with no space; for example, an AQI of 85
        // shows "85" followed directly by the label.
        fragment.mPm25Detail.setText(aqiStr + quality);
      } else {
        fragment.mPm25Detail.setText(aqiStr);
      }
      fragment.mPm25Detail.invalidate();
    }
  }
}
