/*
 * Handles any error left in the update stream after retries, including JSON parse errors, by
 * logging it and passing it to handleFailure as a server failure. That raises the server failure
 * count and moves the alarm to the backoff time.
 */
package com.zenvivel.weather.service.weather_update;

import com.zenvivel.weather.App;

import io.reactivex.functions.Consumer;

final class WeatherUpdateErrorConsumer implements Consumer<Throwable> {
    final WeatherUpdateController controller;

    WeatherUpdateErrorConsumer(WeatherUpdateController controller) {
        this.controller = controller;
    }

    @Override
    public final void accept(Throwable throwable) {
        throwable.printStackTrace();
        App.logger.st(this.controller.service, "天气更新失败");
        // 2 = server failure
        this.controller.handleFailure(2);
    }
}
