/*
 * Reports the free space on the external storage through StatFs.
 */
package com.zenvivel.commons.utils;

import android.os.Environment;
import android.os.StatFs;

public final class SdCardUtils {

	/**
	 * The free bytes on the external storage, or -1 when none is mounted.
	 */
	public static long getSdCardHaveSize() {
		if (!AppEnvironment.isSDCardMounted()) {
			return -1;
		}
		try {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			return stat.getAvailableBytes();
		} catch (Exception e) {
			// Any failure reading the file system also gives -1, so callers cannot tell it from an
			// unmounted card.
			return -1;
		}
	}
}
