/*
 * Builds display models for every stored location on a background thread and emits them as one
 * list, then completes. Each model gets the location's key and display name. When cached weather
 * exists, its JSON is parsed and the weather code plus a text, high and low summary are filled in,
 * with temperatures converted to Fahrenheit when requested. Locations without a cache still
 * appear, with code 0 and no info.
 */
package com.zenvivel.weather.ui.location_manage;

import com.zenvivel.weather.R;
import com.zenvivel.weather.api.ApiHelper;
import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.api.weather.gson.WeatherGson;
import com.zenvivel.weather.api.weather.imps.WeatherDataImp;
import com.zenvivel.weather.api.weather.interfaces.IWeatherData;
import com.zenvivel.weather.orm.WeatherCache;
import com.zenvivel.weather.util.AppUtils;
import com.zenvivel.weather.util.LocaleTimeUtils;
import com.zenvivel.weather.util.WeatherIconUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

final class LocationListSubscriber implements ObservableOnSubscribe<List<LocationUiModel>> {
    final LocationDataSource helper;
    final List<ILocation> locations;
    final boolean fahrenheit;

    LocationListSubscriber(LocationDataSource helper, List<ILocation> locations, boolean fahrenheit) {
        this.helper = helper;
        this.locations = locations;
        this.fahrenheit = fahrenheit;
    }

    @Override
    public final void subscribe(ObservableEmitter<List<LocationUiModel>> emitter) {
        final List<LocationUiModel> infoList = new ArrayList<>();

        // 生成数据
        for (ILocation location : locations) {
            LocationUiModel uiModel = new LocationUiModel();
            uiModel.key = location.getCityKey();
            // Added before its fields are filled; an uncached entry keeps only key and name.
            infoList.add(uiModel);
            uiModel.name = LocaleTimeUtils.generateDisplayName(location);

            WeatherCache cache = helper.weather.getCachedWeather(ApiHelper.createWeatherRequest(location.getCityKey()));
            if (cache != null) {
                WeatherGson weatherGson = helper.gson.fromJson(cache.getJson(), WeatherGson.class);
                IWeatherData data = new WeatherDataImp(
                        weatherGson, AppUtils.selectLanguage(helper.context.getApplicationContext()));

                // This string is passed as the default to each getter, and a code equal to it,
                // ignoring case, maps to 0.
                String unknow = helper.context.getString(R.string.unknow);
                String code = data.getWeatherCode(unknow);
                if (code.equalsIgnoreCase(unknow)) {
                    uiModel.code = 0;
                } else {
                    // Any other code must be an integer string, or Integer.valueOf throws and the
                    // Observable ends in an error.
                    uiModel.code = Integer.valueOf(code);
                }

                if (fahrenheit) {
                    // Both temperatures go through c2f; weather_detail receives text, high and low
                    // in that order.
                    uiModel.info = helper.context.getString(R.string.weather_detail,
                            data.getWeatherText(unknow),
                            WeatherIconUtils.c2f(data.getHighTemperature(unknow)),
                            WeatherIconUtils.c2f(data.getLowTemperature(unknow)));
                } else {
                    uiModel.info = helper.context.getString(R.string.weather_detail,
                            data.getWeatherText(unknow),
                            data.getHighTemperature(unknow),
                            data.getLowTemperature(unknow));
                }
            }
        }

        // The consumer gets a single list, which is empty when the store holds no locations.
        emitter.onNext(infoList);
        emitter.onComplete();
    }
}
