/*
 * Logs under one fixed tag; the throwable-only error form uses the throwable's own text as the
 * message and also logs its stack trace.
 */
package com.dt.idobox.utils;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "idobox";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}

	public static void e(String msg, Throwable e) {
		Log.e(TAG, msg, e);
	}
}
