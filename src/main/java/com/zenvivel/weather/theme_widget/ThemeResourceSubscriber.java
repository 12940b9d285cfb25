/*
 * Installs a theme's resources and builds its renderer on the subscribing thread, then emits the
 * renderer once. A resource failure undoes the partial install by removing the theme folder and
 * its database record before passing the error downstream.
 */
package com.zenvivel.weather.theme_widget;

import com.zenvivel.weather.App;
import com.zenvivel.weather.theme_widget.db.ThemeResourceHelper;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class ThemeResourceSubscriber implements ObservableOnSubscribe<ThemeWidget> {

    final ThemeWidgetService widgetService;
    final String apkPath;
    final String packageName;

    ThemeResourceSubscriber(ThemeWidgetService widgetService, String apkPath, String packageName) {
        this.widgetService = widgetService;
        this.apkPath = apkPath;
        this.packageName = packageName;
    }

    @Override
    public void subscribe(ObservableEmitter<ThemeWidget> e) throws Exception {
        try {
            // A null archive path means the theme is copied from an installed package; otherwise
            // it is unpacked from the given file.
            if(this.apkPath == null) {
                App.logger.d("AppWidgetUpdateService", "copy theme resource from package");
                this.widgetService.resourceManager.installThemeFromPackage(this.packageName);
            } else {
                App.logger.d("AppWidgetUpdateService", "copy theme resource from apk");
                this.widgetService.resourceManager.installThemeArchive(this.packageName, this.apkPath);
            }
            ThemeWidget widget =
                    new ThemeWidgetRenderer(this.packageName, this.widgetService.service);
            widget.onCreate();
            // The record is added only after the renderer has drawn, so a theme that fails to draw
            // is never recorded.
            ThemeResourceHelper.addRecord(this.packageName);
            e.onNext(widget);
            e.onComplete();
        } catch (LoadResourceException e1) {
            this.widgetService.resourceManager.removeThemeDir(this.packageName);
            ThemeResourceHelper.deleteRecord(this.packageName);
            e.tryOnError(e1);
        }
    }
}
