/*
 * Small device helpers: the total size of the external storage, the recursive byte count of a file
 * tree, and closing the notification shade through the hidden status bar service.
 */
package com.dt.idobox.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DeviceUtil {
	/** total bytes of the external storage, -1 when none is mounted */
	public static long getSdCardCountSize() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return -1;
		}
		return Environment.getExternalStorageDirectory().getTotalSpace();
	}

	/** bytes of a file, or of all files under a folder */
	public static long getFileCountSize(File file) {
		// listFiles answers null for a plain file and also for a folder it cannot list, so both
		// count as their own length.
		File[] files = file.listFiles();
		if (files == null) {
			return file.length();
		}
		long size = 0;
		for (File f : files) {
			size += getFileCountSize(f);
		}
		return size;
	}

	/** closes the notification shade (status bar service, reached by reflection) */
	public static void collapseStatusBar(Context context) {
		try {
			Object service = context.getSystemService("statusbar");
			// collapsePanels is looked up by reflection, so any failure (no such service or
			// method, or no permission) is only printed and the call does nothing.
			service.getClass().getMethod("collapsePanels").invoke(service);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
