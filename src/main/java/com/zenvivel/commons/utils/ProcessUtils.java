/*
 * Finds the current process name by matching its pid in the activity manager's list, and turns it
 * into text usable as a file name.
 */
package com.zenvivel.commons.utils;

import android.app.ActivityManager;
import android.content.Context;

public final class ProcessUtils {

	/**
	 * The name of this process as the activity manager lists it, else the package name.
	 */
	public static String getProcessName() {
		Context context = AppEnvironment.getApplicationContext();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		int pid = android.os.Process.myPid();
		// The list can be null; the package name is also returned when no entry has this pid.
		if (am != null && am.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		return context.getPackageName();
	}

	/**
	 * The process name fit for a file name: "com.x:remote" gives "com.x-remote".
	 */
	public static String getSafeProcessName() {
		// Every character other than a letter, digit, dot, underscore or hyphen becomes a hyphen:
		// "com.x:push/1" gives "com.x-push-1".
		return getProcessName().replaceAll("[^A-Za-z0-9._-]", "-");
	}
}
