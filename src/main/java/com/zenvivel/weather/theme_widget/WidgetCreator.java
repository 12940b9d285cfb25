/*
 * Builds a theme widget for a package when subscribed: it creates a ThemeWidgetRenderer with the
 * service's context, calls onCreate so the widget is already published, then emits it and
 * completes. Any construction or onCreate failure is sent as an error instead.
 */
package com.zenvivel.weather.theme_widget;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class WidgetCreator implements ObservableOnSubscribe<ThemeWidget> {
    final ThemeWidgetService widgetService;
    final String themePackage;

    WidgetCreator(ThemeWidgetService widgetService, String themePackage) {
        this.widgetService = widgetService;
        this.themePackage = themePackage;
    }

    @Override
    public final void subscribe(ObservableEmitter<ThemeWidget> emitter) {
        try {
            ThemeWidget theemWidget = new ThemeWidgetRenderer(this.themePackage, widgetService.service);
            theemWidget.onCreate();
            emitter.onNext(theemWidget);
            emitter.onComplete();
        } catch (Exception e) {
            e.printStackTrace();
            // tryOnError delivers the error only if the subscriber is still attached; if it has
            // been disposed, the error is dropped rather than sent to the global RxJava handler.
            emitter.tryOnError(e);
        }
    }
}
