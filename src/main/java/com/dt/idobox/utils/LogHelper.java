/*
 * Debug logging that reaches logcat only while Constants.DEBUG is true.
 */
package com.dt.idobox.utils;

import android.util.Log;

import com.dt.idobox.global.Constants;

public class LogHelper {
	public static void d(String tag, String msg) {
		if (Constants.DEBUG) {
			Log.d(tag, msg);
		}
	}
}
