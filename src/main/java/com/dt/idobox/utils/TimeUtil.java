/*
 * Decides whether two times given in seconds fall on the same calendar day in the device's default
 * time zone.
 */
package com.dt.idobox.utils;

import java.util.Calendar;

public class TimeUtil {
	/** whether two times (seconds) fall on the same local calendar day */
	public static boolean checkSameDay(long s1, long s2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(s1 * 1000);
		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(s2 * 1000);
		// Both year and day of year must match, so 23:59 on one day and 00:01 the next differ,
		// while the same date in different years is not confused.
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}
}
