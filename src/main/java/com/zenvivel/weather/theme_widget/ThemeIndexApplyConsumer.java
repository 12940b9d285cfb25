/*
 * Completes a built-in theme apply on the main thread. It installs the new renderer as the
 * service's current widget, stores the theme name and reports the outcome by local broadcast and
 * toast. The shared applyFailed flag decides whether this is a plain success or the end of a
 * failed package apply that fell back to a built-in layout.
 */
package com.zenvivel.weather.theme_widget;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.zenvivel.weather.R;
import com.zenvivel.weather.util.ScreenUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Finishes a built-in layout apply. Index 1 is stored as "com.zenvivel.weathertwo", and any other
 * index is stored as this app's package name.
 */
final class ThemeIndexApplyConsumer implements Consumer<ThemeWidget> {
    final ThemeWidgetService widgetService;
    final int index;

    ThemeIndexApplyConsumer(ThemeWidgetService widgetService, int index) {
        this.widgetService = widgetService;
        this.index = index;
    }

    @Override
    public void accept(ThemeWidget widget) throws Exception {
        // Cleared first so time ticks reach the new widget again.
        this.widgetService.themeLoading = false;
        String pkg = widgetService.service.getPackageName();
        if(1 == this.index) pkg = "com.zenvivel.weathertwo";
        widgetService.currentWidget = widget;
        // Stored before the cleaner starts, so the cleaner keeps the folder of the theme now in
        // use.
        widgetService.themeStore.setCurrentThemePackageName(pkg);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(widgetService.service);
        if(!widgetService.applyFailed) {
            lbm.sendBroadcast(new Intent("com.zenvivel.weather.widget.theme.use.success"));
            ScreenUtils.toast(widgetService.service, widgetService.service.getString(R.string.apply_success), Toast.LENGTH_SHORT);
            Observable.create(new ThemeDirCleaner(this.widgetService))
                    .subscribeOn(Schedulers.io())
                    .subscribe();
        } else {
            lbm.sendBroadcast(new Intent("com.zenvivel.weather.widget.theme.use.failure"));
            ScreenUtils.toast(widgetService.service, widgetService.service.getString(R.string.apply_error), Toast.LENGTH_SHORT);
            // Reset here so the next apply starts with no failure pending.
            widgetService.applyFailed = false;
        }
    }
}
