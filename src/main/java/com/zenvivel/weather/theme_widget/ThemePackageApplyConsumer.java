/*
 * Completes an apply of an unpacked theme on the main thread with the same steps as the built-in
 * path, storing the given package name as the current theme; on success it also starts removal of
 * the other theme folders.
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

final class ThemePackageApplyConsumer implements Consumer<ThemeWidget> {
    final ThemeWidgetService widgetService;
    final String packageName;

    ThemePackageApplyConsumer(ThemeWidgetService widgetService, String packageName) {
        this.widgetService = widgetService;
        this.packageName = packageName;
    }

    @Override
    public void accept(ThemeWidget widget) throws Exception {
        widgetService.currentWidget = widget;
        // Must come before the cleaner, which spares only the folder named by the current theme.
        widgetService.themeStore.setCurrentThemePackageName(this.packageName);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(widgetService.service);
        if(!widgetService.applyFailed) {
            lbm.sendBroadcast(new Intent("com.zenvivel.weather.widget.theme.use.success"));
            ScreenUtils.toast(widgetService.service, widgetService.service.getString(R.string.apply_success), Toast.LENGTH_SHORT);
            Observable.create(new ThemeDirCleaner(widgetService))
                    .subscribeOn(Schedulers.io())
                    .subscribe();
        } else {
            lbm.sendBroadcast(new Intent("com.zenvivel.weather.widget.theme.use.failure"));
            ScreenUtils.toast(widgetService.service, widgetService.service.getString(R.string.apply_error), Toast.LENGTH_SHORT);
            // Clearing the flag keeps a later successful apply from being reported as a failure.
            widgetService.applyFailed = false;
        }
        // Unlike the built-in path, loading is cleared last, after the broadcast and toast.
        widgetService.themeLoading = false;
    }
}
