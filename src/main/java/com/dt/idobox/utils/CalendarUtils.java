/*
 * Turns a date into the short Chinese labels of the weekday notification. The static methods take
 * a time in seconds and read it through a default-zone Calendar. An instance wraps an ICU
 * ChineseCalendar built once from a Date, so getChinaDayString always describes the date given to
 * the constructor.
 */
package com.dt.idobox.utils;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;
import java.util.Date;

/** Weekday, day of month and Chinese (lunar) day of a date, as the weekday notification shows them. */
public class CalendarUtils {
	private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
	private static final String[] MONTH = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
	private static final String[] DIGIT = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
	private final ChineseCalendar lunar;

	public CalendarUtils(Date date) {
		lunar = new ChineseCalendar(date);
	}

	/** "周一" for a time in seconds */
	public static String getWeekTime(long seconds) {
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes WEEK,
		// which starts with Sunday.
		return WEEK[calendar(seconds).get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** the day of month of a time in seconds */
	public static String getDayTime(long seconds) {
		return String.valueOf(calendar(seconds).get(Calendar.DAY_OF_MONTH));
	}

	/** the lunar day ("初五", "十六", "廿三"), or the month's name on its first day ("正月") */
	public String getChinaDayString() {
		int day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
		if (day == 1) {
			// ChineseCalendar.MONTH counts from 0, matching MONTH's first entry; IS_LEAP_MONTH is
			// 1 in an intercalary month, which adds the leap prefix.
			return (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "") + MONTH[lunar.get(ChineseCalendar.MONTH)] + "月";
		}
		if (day <= 10) {
			return "初" + DIGIT[day - 1];
		}
		// 20 gives DIGIT[1] + "十" and 30 gives DIGIT[2] + "十"; without this case day % 10 would be
		// 0 and the last line would index DIGIT[-1].
		if (day == 20 || day == 30) {
			return DIGIT[day / 10 - 1] + "十";
		}
		// The tens prefix comes from day / 10 - 1 and the unit from DIGIT[day % 10 - 1], e.g. 16
		// gives "十" + DIGIT[5] = "十六" and 23 gives "廿" + DIGIT[2] = "廿三".
		return new String[]{"十", "廿", "三"}[day / 10 - 1] + DIGIT[day % 10 - 1];
	}

	private static Calendar calendar(long seconds) {
		Calendar c = Calendar.getInstance();
		// Seconds are multiplied by 1000 because Calendar takes milliseconds; fields are then read
		// in the device's default time zone.
		c.setTimeInMillis(seconds * 1000);
		return c;
	}
}
