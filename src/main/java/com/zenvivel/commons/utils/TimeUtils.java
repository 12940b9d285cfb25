/*
 * Formats times as sortable, file-name-friendly strings in the default time zone.
 */
package com.zenvivel.commons.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {

	/**
	 * The time as "yyyyMMdd-HHmmss", which sorts and fits in a file name.
	 */
	public static String getTimeString(long millis) {
		// A new formatter per call, since SimpleDateFormat is not thread-safe; Locale.US keeps the
		// digits ASCII.
		return new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date(millis));
	}

	public static String getCurentTimeString() {
		return getTimeString(System.currentTimeMillis());
	}
}
