package com.zenvivel.weather.theme_widget;

import io.reactivex.O000o00;

/**
 * Creates and initialises a theme widget for one theme package, emitting it once or reporting the
 * failure.
 */
final class WidgetCreator implements O000o00<ThemeWidget> {
    final ThemeWidgetService outer;
    final String themePackage;

    WidgetCreator(ThemeWidgetService widgetService, String themePackage) {
        this.outer = widgetService;
        this.themePackage = themePackage;
    }

    @Override
    public final void subscribe(io.reactivex.O000o000<ThemeWidget> emitter) {
        try {
            ThemeWidget theemWidget = new ThemeWidgetRenderer(this.themePackage, outer.service);
            // onCreate runs before emitting, so subscribers only ever receive an initialised
            // widget.
            theemWidget.onCreate();
            emitter.onNext(theemWidget);
            emitter.onComplete();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in construction or onCreate means nothing is emitted.
            emitter.tryOnError(e);
        }
    }
}
