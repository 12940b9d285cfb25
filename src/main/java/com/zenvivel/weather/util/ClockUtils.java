package com.zenvivel.weather.util;

import com.zenvivel.commons.base.StoragePaths;

/** The clock app offered for download when no clock app is installed. */
public final class ClockUtils {
    /** The clock APK on the app's file server. */
    public static final String CLOCK_DOWNLOAD_URL = "https://update.example:30001/file/com.android.deskclock-1.apk";

    public static String getClockDownloadPath() {
        return StoragePaths.downloadDir + "clock.apk";
    }
}
