/*
 * Looks up built-in widget drawables by building resource names from a weather code or a clock
 * digit.
 */
package com.zenvivel.weather.theme_widget;

import android.content.Context;

import com.zenvivel.weather.util.AppUtils;

/**
 * Drawables of the built-in widgets, found by name: widget_weather_<mapper code> and
 * widget_time_<digit>.
 */
public final class WidgetIconResolver {
    /** An unknown code gets the icon of 99. */
    public static int getDefaultWidgetWeatherIcon(Context context, int mapperCode) {
        // An ID of 0 means not found, e.g. code 7 with no widget_weather_7 falls back to
        // widget_weather_99.
        int id = AppUtils.getDrawableIdentifier(context, "widget_weather_" + mapperCode);
        return id != 0 ? id : AppUtils.getDrawableIdentifier(context, "widget_weather_99");
    }

    public static int getDefaultWidgetTimeIcon(Context context, char digit) {
        // No fallback here; a digit without a drawable gives whatever the lookup returns for a
        // missing name.
        return AppUtils.getDrawableIdentifier(context, "widget_time_" + digit);
    }
}
