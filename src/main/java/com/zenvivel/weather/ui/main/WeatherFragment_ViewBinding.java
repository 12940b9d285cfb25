/*
 * Binds WeatherFragment's view fields. The constructor looks up each id in the source view, checks
 * its type and stores it in the fragment. unbind then sets every one of those fields back to null,
 * and can run only once. ButterKnife.bind in the fragment's onCreateView leads to this constructor
 * with the inflated root as the source.
 */
package com.zenvivel.weather.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvivel.weather.R;

public class WeatherFragment_ViewBinding implements Unbinder {
  /**
   * unbind clears this, and a null target marks the bindings as already released.
   */
  private WeatherFragment target;

  @UiThread
  public WeatherFragment_ViewBinding(WeatherFragment target, View source) {
    this.target = target;

    // Fields follow the declaration order in WeatherFragment. A new BindView field needs its own
    // line both here and in unbind.
    target.mWeatherIcon = Utils.findRequiredViewAsType(source, R.id.weather_icon, "field 'mWeatherIcon'", ImageView.class);
    target.mTemperature = Utils.findRequiredViewAsType(source, R.id.temperature, "field 'mTemperature'", TextView.class);
    target.mWeatherDetail = Utils.findRequiredViewAsType(source, R.id.weather_detail, "field 'mWeatherDetail'", TextView.class);
    target.mPm25Detail = Utils.findRequiredViewAsType(source, R.id.pm25_detail, "field 'mPm25Detail'", TextView.class);
    target.mPm25Img = Utils.findRequiredViewAsType(source, R.id.pm25img, "field 'mPm25Img'", ImageView.class);
    target.mHumidityDetail = Utils.findRequiredViewAsType(source, R.id.humidity_detail, "field 'mHumidityDetail'", TextView.class);
    target.mComfortableDetail = Utils.findRequiredViewAsType(source, R.id.comfortable_detail, "field 'mComfortableDetail'", TextView.class);
    target.mSunriseDetail = Utils.findRequiredViewAsType(source, R.id.sunrise_detail, "field 'mSunriseDetail'", TextView.class);
    target.mWindDetail = Utils.findRequiredViewAsType(source, R.id.wind_detail, "field 'mWindDetail'", TextView.class);
    target.mUVDetail = Utils.findRequiredViewAsType(source, R.id.uv_detail, "field 'mUVDetail'", TextView.class);
    target.mSunsetDetail = Utils.findRequiredViewAsType(source, R.id.sunset_detail, "field 'mSunsetDetail'", TextView.class);
    target.mLastUpdate = Utils.findRequiredViewAsType(source, R.id.last_update, "field 'mLastUpdate'", TextView.class);
    target.mWeatherSubDetailHolder = Utils.findRequiredViewAsType(source, R.id.weather_sub_detail_holder, "field 'mWeatherSubDetailHolder'", RelativeLayout.class);
    target.mTemperatureToken = Utils.findRequiredViewAsType(source, R.id.temperature_token, "field 'mTemperatureToken'", ImageView.class);
    // This is the view the fragment gives a click listener and fills with underlined text from
    // TextHolder events.
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeatherFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are null, fragment code that touches views, such as showWeather or the event
    // handlers, must not run until a new binding is made.
    target.mWeatherIcon = null;
    target.mTemperature = null;
    target.mWeatherDetail = null;
    target.mPm25Detail = null;
    target.mPm25Img = null;
    target.mHumidityDetail = null;
    target.mComfortableDetail = null;
    target.mSunriseDetail = null;
    target.mWindDetail = null;
    target.mUVDetail = null;
    target.mSunsetDetail = null;
    target.mLastUpdate = null;
    target.mWeatherSubDetailHolder = null;
    target.mTemperatureToken = null;
    target.mDescription = null;
  }
}
