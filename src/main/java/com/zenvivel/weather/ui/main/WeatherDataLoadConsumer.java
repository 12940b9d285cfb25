/*
 * Finishes a weather load by storing and showing the data, ending the refresh and clearing the
 * busy state through the fragment's callback. When the loaded city key matches the first stored
 * location, an HourlyTag event is posted on the default EventBus.
 */
package com.zenvivel.weather.ui.main;

import com.zenvivel.weather.App;
import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.api.weather.interfaces.IWeatherData;
import com.zenvivel.weather.LocationHolders;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.functions.Consumer;

final class WeatherDataLoadConsumer implements Consumer<IWeatherData> {

  final WeatherFragment fragment;

  final String cityKey;

  WeatherDataLoadConsumer(final WeatherFragment fragment, final String cityKey) {
    this.fragment = fragment;
    this.cityKey = cityKey;
  }

  @Override public final void accept(final IWeatherData weatherData) {
    fragment.weatherData = weatherData;
    fragment.showWeather(fragment.weatherData);
    fragment.finishRefresh();
    fragment.callback.onBusy(false);
    // Reads index 0, so the store must hold at least one location, and the fragment's callback
    // must be non-null above.
    ILocation locationBean = App.getInstance().getILocationStore().getLocations().get(0);
    if (locationBean.getCityKey().equals(cityKey)) {
      EventBus.getDefault().post(new LocationHolders.HourlyTag());
    }
  }
}
