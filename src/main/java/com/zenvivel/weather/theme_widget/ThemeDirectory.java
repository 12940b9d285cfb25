/*
 * Holds the root folder under internal storage where themes are unpacked, one subfolder per
 * package name.
 */
package com.zenvivel.weather.theme_widget;

import android.content.Context;

import java.io.File;

public final class ThemeDirectory {
    private static File themeDir;

    public static File getThemeDir() {
        // Returns null until init has been called, so init must run before any theme install or
        // removal.
        return themeDir;
    }

    public static void init(Context context) {
        themeDir = new File(context.getFilesDir(), "themes");
        themeDir.mkdirs();
    }
}
