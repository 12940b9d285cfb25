/*
 * Used by onServiceCreate to run the first WeatherNotificationController.updateNotification on the
 * IO scheduler at subscription; it emits nothing, so the Observable never completes.
 */
package com.zenvivel.weather.service.notification;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class NotificationRefreshSubscriber implements ObservableOnSubscribe<Integer> {
    final WeatherNotificationController controller;

    NotificationRefreshSubscriber(WeatherNotificationController controller) {
        this.controller = controller;
    }

    @Override
    public final void subscribe(ObservableEmitter<Integer> emitter) {
        this.controller.updateNotification();
    }
}
