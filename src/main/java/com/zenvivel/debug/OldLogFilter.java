/*
 * Selects up to 20 .log files that are more than a day older than the filter's creation time, or
 * stamped more than a second after it.
 */
package com.zenvivel.debug;

import java.io.File;
import java.io.FilenameFilter;

final class OldLogFilter implements FilenameFilter {
	final long maxAgeMillis = 24 * 60 * 60 * 1000L;
	final long startTimeMillis = System.currentTimeMillis();
	int remainingCount = 20;

	@Override
	public final boolean accept(File dir, String name) {
		if (remainingCount <= 0)
			return false;
		if (!name.endsWith(".log"))
			return false;
		File f = new File(dir, name);
		long age = f.lastModified();
		// With start time S, a file stamped S minus 25 hours passes, S minus 1 hour is rejected,
		// and S plus 2 seconds passes.
		if (f.isFile() && age > startTimeMillis + 1000) {
			// newer than now: system clock was wrong
		} else if (startTimeMillis - age <= maxAgeMillis) {
			// not older than 24h
			return false;
		}
		remainingCount--;
		return true;
	}
}
