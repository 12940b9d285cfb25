/*
 * Wraps WeatherNotificationController.updateNotification as the subscribe action of an Rx
 * Observable, so onServiceStart can run it on the IO scheduler; the emitter is never signalled.
 */
package com.zenvivel.weather.service.notification;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class IconChangeSubscriber implements ObservableOnSubscribe<Object> {
    final WeatherNotificationController controller;

    IconChangeSubscriber(WeatherNotificationController controller) {
        this.controller = controller;
    }

    @Override
    public final void subscribe(ObservableEmitter<Object> emitter) {
        this.controller.updateNotification();
    }
}
