/*
 * Handles a failed theme install by logging it, marking the apply as failed and reapplying the
 * theme that was in use before.
 */
package com.zenvivel.weather.theme_widget;

import com.zenvivel.weather.App;

import io.reactivex.functions.Consumer;

final class ThemeApplyErrorConsumer implements Consumer<Throwable> {

    final ThemeWidgetService widgetService;
    final String packageName;

    ThemeApplyErrorConsumer(ThemeWidgetService widgetService, String packageName) {
        this.widgetService = widgetService;
        this.packageName = packageName;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        App.logger.e("AppWidgetUpdateService", "error apply theme", throwable);
        // The current name is set to the app's own package first, so applyTheme records the app's
        // package as the last theme whichever branch it takes.
        widgetService.themeStore.setCurrentThemePackageName(widgetService.service.getPackageName());
        // The consumer of the fallback apply reads this flag to send the failure broadcast and
        // toast, then clears it.
        widgetService.applyFailed = true;
        // fall back to the previously used theme
        this.widgetService.applyTheme(this.widgetService.themeStore.getLastThemePackageName(), null);
        this.widgetService.themeLoading = false;
    }
}
