/*
 * Picks .log files to delete: those modified more than a second after the filter was created, or
 * more than one day old. It accepts at most 20 names per listing.
 */
package com.zenvivel.commons.debug;

import java.io.File;
import java.io.FilenameFilter;

final class OldLogFilter implements FilenameFilter {
	final long maxAgeMs = 24 * 60 * 60 * 1000L; // 最大1天
	final long startTime = System.currentTimeMillis();
	int remaining = 20; // 单次清理文件数

	@Override
	public final boolean accept(File dir, String filename) {
		if (remaining <= 0) {
			return false;
		}

		if (!filename.endsWith(".log")) {
			return false;
		}
		File file = new File(dir, filename);
		long lastModified = file.lastModified();
		boolean result = (file.isFile() && lastModified > startTime + 1000)
				|| (startTime - lastModified > maxAgeMs);
		if (result) {
			--remaining;
		}
		return result;
	}

}
