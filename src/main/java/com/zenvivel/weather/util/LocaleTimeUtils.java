/*
 * Converts "now" into another city's local date or weekday by shifting the device clock by the
 * whole-hour difference between the city's GMT offset and the device's own offset, and picks a
 * short display name for a location.
 */
package com.zenvivel.weather.util;

import com.zenvivel.weather.App;
import com.zenvivel.weather.api.location.ILocation;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class LocaleTimeUtils {

    /**
     * Shifts the current time by whole hours to the city's offset. Example: gmtOffset 8 on a
     * device at +1 gives minus 7, so 7 hours are added. The device offset includes daylight
     * saving, and integer division truncates +5:30 (19800000 ms) to 5.
     */
    public static String getLocaleDateForGmtOffset(String dateFormat, int gmtOffset) {
        Calendar thisCal = Calendar.getInstance();
        int localTimezoneOffset = (thisCal.get(Calendar.ZONE_OFFSET) + thisCal.get(Calendar.DST_OFFSET)) / 3600 / 1000;
        App.logger.d("weatherdate", "gmtOffset " + gmtOffset);
        App.logger.d("weatherdate", "localOffset " + localTimezoneOffset);
        App.logger.d("weatherdate", "localTime " + thisCal.get(Calendar.DAY_OF_MONTH) + " " + thisCal.get(Calendar.HOUR_OF_DAY));
        int minus = gmtOffset - localTimezoneOffset;
        App.logger.d("weatherdate", "minus = " + minus);
        // add() carries over into the day, month and year, so 23:00 plus 3 hours gives 02:00 on
        // the next day.
        thisCal.add(Calendar.HOUR, minus);
        App.logger.d("weatherdate", "remoteTime " + thisCal.get(Calendar.DAY_OF_MONTH) + " " + thisCal.get(Calendar.HOUR_OF_DAY));
        return new SimpleDateFormat(dateFormat).format(thisCal.getTime());
    }

    public static int getLocaleWeekdayForGmtOffset(int gmtOffset) {
        Calendar thisCal = Calendar.getInstance();
        // Uses the same whole-hour device offset as the date method, with the same truncation of
        // half-hour zones.
        int localTimezoneOffset = (thisCal.get(Calendar.ZONE_OFFSET) + thisCal.get(Calendar.DST_OFFSET)) / 3600 / 1000;
        int minus = gmtOffset - localTimezoneOffset;
        App.logger.d("weatherdate", "minus = " + minus);
        thisCal.add(Calendar.HOUR, minus);
        // Returns Calendar's 1-based weekday, with Sunday as 1; e.g. gmtOffset -5 on a +8 device
        // at Tuesday 10:00 shifts by -13 to Monday 21:00 and yields 2.
        return thisCal.get(Calendar.DAY_OF_WEEK);
    }

    public static String generateDisplayName(ILocation location) {
        if (location.getLocalizedName() != null) {
            // Keeps only the first space-separated word, so "New York" becomes "New" and an empty
            // name yields an empty string.
            return location.getLocalizedName().split(" ")[0];
        } else if (location.getDistrict() != null) {
            return location.getDistrict();
        } else if (location.getCity() != null) {
            return location.getCity();
        } else if (location.getProvince() != null) {
            return location.getProvince();
        } else if (location.getCountry() != null) {
            return location.getCountry();
        }
        return "UN_KNOWN";
    }
}
