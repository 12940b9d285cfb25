/*
 * Thin pass-throughs to android.util.Log at debug, warning and error level, each with the caller's
 * tag.
 */
package com.lanvenor.autoupdater.utils;

import android.util.Log;

public final class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
