/*
 * Deletes unpacked theme folders on the I/O scheduler after a successful apply, comparing each
 * folder name with the stored current theme package name.
 */
package com.zenvivel.weather.theme_widget;

import com.zenvivel.weather.App;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

/**
 * Removes every theme directory except the one of the current theme.
 */
final class ThemeDirCleaner implements ObservableOnSubscribe<Integer> {

    final ThemeWidgetService widgetService;

    ThemeDirCleaner(ThemeWidgetService widgetService) {
        this.widgetService = widgetService;
    }
    @Override
    public void subscribe(ObservableEmitter<Integer> e) throws Exception {
        File themeDir = ThemeDirectory.getThemeDir();
        File dirs[] = themeDir.listFiles();
        for (File dir : dirs) {
            App.logger.d("AppWidgetUpdateService", "dir name = " + dir.getName());
            // A folder survives only when its name equals the current theme package name; both
            // apply consumers store that name before starting this cleaner.
            if (!this.widgetService.themeStore.getCurrentThemePackageName().equals(dir.getName())) {
                try {
                    ThemeFileUtils.removeDir(dir);
                } catch (LoadResourceException e1) {
                    App.logger.e("AppWidgetUpdateService", "remove theme dir error", e1);
                }
            }
        }
    }
}
