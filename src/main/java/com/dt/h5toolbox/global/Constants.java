/*
 * Process-wide mutable statics shared by the H5 toolbox; the ints start at 0 and the strings at
 * null until set.
 */
package com.dt.h5toolbox.global;

import android.os.Environment;

public class Constants {
    /** set by Kh5elf.initScreenSize */
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
    /** this device's public address, set by Utils.getIpAddress */
    public static String IP_ADDRESS;
    /** where the page's apps are downloaded to (the toolbox's download folder) */
    public static String DOWNDIR = Environment.getExternalStorageDirectory().getPath() + "/IBOX/download/";
}
