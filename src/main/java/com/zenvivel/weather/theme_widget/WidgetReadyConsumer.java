package com.zenvivel.weather.theme_widget;

import io.reactivex.functions.Consumer;

/**
 * Finishes a silent restore: nothing is broadcast or toasted, and the stored theme is left
 * unchanged.
 */
final class WidgetReadyConsumer implements Consumer<ThemeWidget> {
    final ThemeWidgetService widgetService;

    WidgetReadyConsumer(ThemeWidgetService widgetService) {
        this.widgetService = widgetService;
    }

    @Override
    public void accept(ThemeWidget widget) throws Exception {
        this.widgetService.currentWidget = widget;
        this.widgetService.themeLoading = false;
    }
}
