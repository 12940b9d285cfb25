/*
 * Builds the display model for one newly added location on a background thread, using the same
 * cache lookup, code mapping and temperature formatting as the list loader. Unlike that loader it
 * requires cached weather. Without it, the subscribe call throws instead of emitting, so the
 * Observable ends in an error and AddLocationConsumer receives nothing.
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

final class SingleLocationSubscriber implements ObservableOnSubscribe<LocationUiModel> {
    final LocationDataSource helper;
    final ILocation location;
    final boolean fahrenheit;

    SingleLocationSubscriber(LocationDataSource helper, ILocation location, boolean fahrenheit) {
        this.helper = helper;
        this.location = location;
        this.fahrenheit = fahrenheit;
    }

    @Override
    public final void subscribe(ObservableEmitter<LocationUiModel> emitter) {
        LocationUiModel uiModel = new LocationUiModel();
        uiModel.key = location.getCityKey();
        uiModel.name = LocaleTimeUtils.generateDisplayName(location);

        // The cache is keyed by the request built from the city key, so weather for this location
        // must already have been fetched and stored.
        WeatherCache cache = helper.weather.getCachedWeather(ApiHelper.createWeatherRequest(location.getCityKey()));
        if (cache != null) {
            WeatherGson weatherGson = helper.gson.fromJson(cache.getJson(), WeatherGson.class);
            IWeatherData data = new WeatherDataImp(
                    weatherGson, AppUtils.selectLanguage(helper.context.getApplicationContext()));

            String unknow = helper.context.getString(R.string.unknow);
            String code = data.getWeatherCode(unknow);
            // A code equal to the fallback string, ignoring case, becomes 0; any other value must
            // parse as an integer.
            if (code.equalsIgnoreCase(unknow)) {
                uiModel.code = 0;
            } else {
                uiModel.code = Integer.valueOf(code);
            }

            // Converts both temperatures with c2f before formatting them with the weather text
            // into weather_detail.
            if (fahrenheit) {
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
        } else {
            // Observable.create catches this and delivers it as onError.
            throw new RuntimeException("no cache found");
        }

        emitter.onNext(uiModel);
        emitter.onComplete();
    }
}
