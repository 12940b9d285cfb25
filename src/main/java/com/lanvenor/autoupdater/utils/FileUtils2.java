/*
 * Gives the locations of the updater's cache folders under the app's cache directory.
 */
package com.lanvenor.autoupdater.utils;

import android.content.Context;

import java.io.File;

public final class FileUtils2 {

    /** Where a download is written until it is complete. */
    public static File getTempCacheDirectory(Context context) {
        // Unlike the download folder this one is not created here, so whoever writes into it has
        // to create it first.
        return new File(context.getCacheDir(), "autoupdater/temp");
    }

    /** Where complete downloads are kept, named by their task id. */
    public static File getDownloadCacheDirectory(Context context) {
        File dir = new File(context.getCacheDir(), "autoupdater/download");
        // mkdirs on every call, so the folder exists before anything is written; an existing
        // folder is left as is.
        dir.mkdirs();
        return dir;
    }
}
