/*
 * Maps the raw weather JSON from the update request into a WeatherGson inside the Rx chain built
 * by WeatherUpdateController.requestWeatherUpdate.
 */
package com.zenvivel.weather.service.weather_update;

import com.zenvivel.weather.api.weather.gson.WeatherGson;
import com.google.gson.Gson;

import io.reactivex.functions.Function;

final class WeatherJsonParser implements Function<String, WeatherGson> {
    final WeatherUpdateController controller;

    WeatherJsonParser(WeatherUpdateController controller) {
        this.controller = controller;
    }

    @Override
    public final WeatherGson apply(String json) {
        // A Gson parse exception thrown here ends the stream with an error, which
        // WeatherUpdateErrorConsumer treats as a server failure.
        return new Gson().fromJson(json, WeatherGson.class);
    }
}
