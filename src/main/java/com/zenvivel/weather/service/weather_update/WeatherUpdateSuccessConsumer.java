/*
 * Ends a successful update on the main thread. It resets every failure counter so the next failure
 * starts at the shortest delay, then posts an HourlyTag event. WeatherNotificationController's
 * HourlyTag handler then rebuilds the notification on this same thread.
 */
package com.zenvivel.weather.service.weather_update;

import com.zenvivel.weather.App;
import com.zenvivel.weather.LocationHolders;
import com.zenvivel.weather.api.weather.gson.WeatherGson;

import io.reactivex.functions.Consumer;

final class WeatherUpdateSuccessConsumer implements Consumer<WeatherGson> {
    final WeatherUpdateController controller;

    WeatherUpdateSuccessConsumer(WeatherUpdateController controller) {
        this.controller = controller;
    }

    @Override
    public final void accept(WeatherGson weatherGson) {
        App.logger.d("WEATHER_ALARM_SERVICE", "Weather Update Success!");
        App.logger.st(this.controller.service, "天气更新成功");
        this.controller.failureStore.clearAllFailure();
        org.greenrobot.eventbus.EventBus.getDefault().post(new LocationHolders.HourlyTag());
    }
}
