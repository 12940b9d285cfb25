/*
 * Wraps android.util.Log behind one static flag; each level method checks that flag on every call,
 * so a change through setEnabled applies to the very next message.
 */
package com.cmic.sso.sdk.d;

import android.util.Log;

/**
 * The SDK's log: errors always, the rest only in debug mode (AuthnHelper.setDebugMode).
 */
public final class Logger {
    /**
     * Starts false, so until setEnabled(true) runs, only error reaches the log.
     */
    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.v(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
