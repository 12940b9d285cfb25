/*
 * Builds the theme storage directory paths under the app's private data folder from the current
 * package name and creates them. Every static path field stays null until init runs.
 * ThemeLocalFragment.onCreate calls init right after StoragePaths.initPath. getThemeZipPath hands
 * back ThemeStorage.themeRootDir, which deleteThemeFolder scans for theme files.
 */
package com.zenvivel.themecenter.constance;

import com.zenvivel.commons.base.StoragePaths;
import com.zenvivel.commons.theme.ThemeStorage;
import com.zenvivel.utils.PackageUtils2;

import java.io.File;

public final class ThemeConstants extends StoragePaths {
    public static String assetsDir;         // /data/data/${pkgname}/files/weather/theme/assets/
    public static String themeDir;        // /data/data/${pkgname}/files/weather/theme/
    public static String themeNameListDir;    // /data/data/${pkgname}/files/weather/themenamelist/
    public static String previewDir; // 主题预览图放置地址
    public static String getThemeZipPath() {
        return ThemeStorage.themeRootDir;
    }

    public static void init() {
        String pkgname = PackageUtils2.getPackageName();
        assetsDir = "/data/data/" + pkgname + "/files/weather/theme/assets/";
        themeDir = "/data/data/" + pkgname + "/files/weather/theme/";
        themeNameListDir = "/data/data/" + pkgname + "/files/weather/themenamelist/";
        previewDir = "/data/data/" + pkgname + "/files/weather/previews/";

        // mkdirs runs only for themeDir, assetsDir and themeNameListDir; previewDir is only
        // assigned.
        File themePath = new File(themeDir);
        if(!themePath.exists()){
            themePath.mkdirs();
        }

        File assertPath = new File(assetsDir);
        if(!assertPath.exists()){
            assertPath.mkdirs();
        }

        File themeNameListPath = new File(themeNameListDir);
        if(!themeNameListPath.exists()){
            themeNameListPath.mkdirs();
        }
    }
}
