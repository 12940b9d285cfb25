/*
 * Maps weather codes to drawable IDs for four icon sizes by folding each code into a smaller icon
 * code. It also converts Celsius text to Fahrenheit and picks temperature icons for notifications.
 */
package com.zenvivel.weather.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenvivel.weather.R;

public final class WeatherIconUtils {

    /**
     * The index is the incoming code and the value is the icon code it folds to; the 39 entries
     * cover codes 0 to 38.
     */
    private static final int[] mapperCodes = new int[]{0, 1, 0, 1, 4,
            5, 6, 5, 6, 4,
            10, 10, 10, 13, 13,
            13, 16, 16, 16, 13,
            20, 21, 21, 21, 24,
            24, 26, 26, 26, 26,
            30, 31, 32, 32, 34,
            34, 34, 24, 0
    };

    public static int getMapperCode(int code) {
        if (code == 99) {
            return 99;
        }
        // Codes 39 and above map to 99, the same as the explicit 99 case; e.g. code 3 maps to 1.
        return code < mapperCodes.length ? mapperCodes[code] :
                99;
    }

    public static String c2f(String celsius) {
        String result = celsius;
        try {
            int celsiusTemperature = Integer.valueOf(celsius.trim());
            // The cast truncates toward zero: 25 gives 77, and -3 gives 26 (from 26.6); text that
            // does not parse is returned unchanged.
            int fahrenheit = (int) (celsiusTemperature * 1.8 + 32);
            result = String.valueOf(fahrenheit);
        } catch (Exception ignore) {
        }
        return result;
    }

    public static int getMiddleWeatherIcon(Context context, int code) {
        // The drawable name is built from the folded code; e.g. code 2 gives
        // "main_middle_weather_0".
        return AppUtils.getDrawableIdentifier(context, "main_middle_weather_" + getMapperCode(code));
    }

    public static int getSmallWeatherIcon(Context context, int code) {
        return AppUtils.getDrawableIdentifier(context, "main_small_weather_" + getMapperCode(code));
    }

    public static int getLargeWeatherIcon(Context context, int code) {
        return AppUtils.getDrawableIdentifier(context, "main_large_weather_" + getMapperCode(code));
    }

    public static int getNotificationWeatherIcon(Context context, int code) {
        return AppUtils.getDrawableIdentifier(context, "main_notification_weather_" + getMapperCode(code));
    }

    public static int weatherCodeStr2Int(String codeStr) {
        //判断字符串是否全部为数字
        if (!TextUtils.isEmpty(codeStr) && TextUtils.isDigitsOnly(codeStr)) {
            return Integer.valueOf(codeStr);
        }
        return 99;
    }

    public static int getWhiteNotificationTemperatureIcon(Context context, int temperature) {
        int absTemperature = Math.abs(temperature);
        // Temperatures below -40 and above 120 use fixed min and max icons; a missing drawable,
        // reported as 0, falls back to the default icon.
        if (temperature < -40) {
            return R.drawable.notification_icon_min_white;
        }
        if (temperature < 0) {
            // Negative temperatures use a double underscore, so -5 looks up
            // "notification_icon__5_white" while 5 looks up "notification_icon_5_white".
            int resId = AppUtils.getDrawableIdentifier(context, "notification_icon__" + absTemperature + "_white");
            return resId == 0 ? R.drawable.notification_icon_default_white : resId;
        }
        if (temperature > 120) {
            return R.drawable.notification_icon_max_white;
        }
        int resId = AppUtils.getDrawableIdentifier(context, "notification_icon_" + absTemperature + "_white");
        return resId == 0 ? R.drawable.notification_icon_default_white : resId;
    }
}
