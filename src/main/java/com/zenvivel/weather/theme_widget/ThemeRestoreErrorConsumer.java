/*
 * When restoring the stored theme fails, drops the current widget and falls back to built-in
 * layout 0, whose consumer then stores the app's own package as current.
 */
package com.zenvivel.weather.theme_widget;

import io.reactivex.functions.Consumer;

final class ThemeRestoreErrorConsumer implements Consumer<Throwable> {
    final ThemeWidgetService widgetService;

    ThemeRestoreErrorConsumer(ThemeWidgetService widgetService) {
        this.widgetService = widgetService;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        this.widgetService.currentWidget = null;
        this.widgetService.themeLoading = false;
        this.widgetService.applyBuiltinTheme(0);
    }
}
