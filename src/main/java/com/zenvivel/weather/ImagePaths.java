/*
 * Builds folder paths under the app's own storage for pictures it keeps.
 */
package com.zenvivel.weather;

import android.content.Context;

import java.io.File;

/** Folders for the app's own pictures. */
public final class ImagePaths {
    /** The cache of other apps' icons, in the app's cache folder. */
    public static String createAppIconDirPath(Context context) {
        // Only the path is built; the folder is not created here.
        return new File(context.getCacheDir(), "app_icons").getAbsolutePath();
    }
}
