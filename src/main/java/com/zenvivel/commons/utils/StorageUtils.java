/*
 * Gives the folder where log files go, falling back to internal storage.
 */
package com.zenvivel.commons.utils;

import android.content.Context;

import java.io.File;

public final class StorageUtils {

	/**
	 * The app's folder for log files on external storage (its files dir when there is none),
	 * created when missing.
	 */
	public static File getLogDir() {
		Context context = AppEnvironment.getApplicationContext();
		File base = context.getExternalFilesDir(null);
		// getExternalFilesDir returns null when external storage is not available.
		if (base == null) {
			base = context.getFilesDir();
		}
		File dir = new File(base, "log");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
