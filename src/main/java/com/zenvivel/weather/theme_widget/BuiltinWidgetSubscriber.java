/*
 * Builds the built-in renderer for one layout index, draws it once through onCreate, then emits it
 * as the stream's only item and completes.
 */
package com.zenvivel.weather.theme_widget;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class BuiltinWidgetSubscriber implements ObservableOnSubscribe<ThemeWidget> {

    final ThemeWidgetService widgetService;
    final int index;

    BuiltinWidgetSubscriber(ThemeWidgetService widgetService, int index) {
        this.widgetService = widgetService;
        this.index = index;
    }

    @Override
    public void subscribe(ObservableEmitter<ThemeWidget> e) throws Exception {
        // Index 1 picks the second layout; 0 and any other value give the default one.
        ThemeWidget widget = new WeatherWidgetRenderer(widgetService.service, index);
        widget.onCreate();
        e.onNext(widget);
        e.onComplete();
    }
}
