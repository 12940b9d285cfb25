package com.zenvivel.weather.service.notification;

import io.reactivex.O000o00;
import io.reactivex.O000o000;

final class IconChangeSubscriber implements O000o00<Object> {
    final WeatherNotificationController controller;

    IconChangeSubscriber(WeatherNotificationController controller) {
        this.controller = controller;
    }

    /**
     * Never emits; it only calls updateNotification on the thread it is subscribed on.
     */
    @Override
    public final void subscribe(O000o000<Object> emitter) {
        this.controller.updateNotification();
    }
}
