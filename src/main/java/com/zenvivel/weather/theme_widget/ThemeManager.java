/*
 * Installs and removes themes under ThemeDirectory's root, one folder per package name. An install
 * first deletes that package's old folder, fills it from a zip archive or from an installed
 * package's assets, and only then marks the package as the current theme in ThemeConfigStore.
 * ThemeDirectory.init must have run first, because before that getThemeDir returns null.
 */
package com.zenvivel.weather.theme_widget;

import android.content.Context;

import com.zenvivel.weather.App;
import com.zenvivel.weather.theme_widget.db.ThemeResourceHelper;

import java.io.File;

public final class ThemeManager {
    private static ThemeManager instance;
    private Context context;

    public ThemeManager(Context context) {
        this.context = context;
    }

    public synchronized static ThemeManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton does not retain an Activity.
            instance = new ThemeManager(context.getApplicationContext());
        }
        return instance;
    }

    final void installThemeArchive(String packageName, String zipPath) throws LoadResourceException {
        File themeDir = ThemeDirectory.getThemeDir();
        // Creating the root here covers the case where it was deleted after init.
        if (themeDir.exists() || themeDir.mkdirs()) {
            File outDir = new File(themeDir, packageName);
            if (outDir.exists()) {
                // The old folder is cleared first so files from an earlier version of the theme
                // cannot remain beside the new ones.
                ThemeFileUtils.removeDir(outDir);
            }
            ThemeFileUtils.extractAssets(zipPath, outDir.getAbsolutePath());
            // Setting the current theme happens only if extraction did not throw; on failure the
            // current theme stays unchanged, although its old folder may already be gone.
            ThemeConfigStore.getInstance(this.context).setCurrentThemePackageName(packageName);
            return;
        }
        throw new LoadResourceException("can't create dir " + themeDir.toString());
    }

    final void installThemeFromPackage(String packageName) throws LoadResourceException {
        File themeDir = ThemeDirectory.getThemeDir();
        if (themeDir.exists() || themeDir.mkdirs()) {
            File outDir = new File(themeDir, packageName);
            if (outDir.exists()) {
                ThemeFileUtils.removeDir(outDir);
            }
            ThemeFileUtils.extractAssetsFromPackage(this.context, packageName, outDir.getAbsolutePath());
            ThemeConfigStore.getInstance(this.context).setCurrentThemePackageName(packageName);
            return;
        }
        throw new LoadResourceException("can't create dir " + themeDir.toString());
    }

    /**
     * Deletes the theme's database record first and then its folder; a failed folder delete is
     * only logged, so the record can be gone while files remain.
     */
    public final void removeThemeDir(String packageName) {
        ThemeResourceHelper.deleteRecord(packageName);
        File dir = ThemeDirectory.getThemeDir();
        File themeDir = new File(dir, packageName);
        if (themeDir.exists()) {
            try {
                ThemeFileUtils.removeDir(themeDir);
            } catch (LoadResourceException e) {
                App.logger.d("Error Remove Dir");
            }
        }
    }
}
