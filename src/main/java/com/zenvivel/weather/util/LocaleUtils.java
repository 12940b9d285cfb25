/*
 * Reads the current configuration locale and formats its language and country.
 */
package com.zenvivel.weather.util;

import android.content.Context;

import java.util.Locale;

public final class LocaleUtils {

    /** E.g. "zh_CN". */
    public static String getLanguageCountry(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // A locale without a country gives a trailing underscore, for example "en_".
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /** The country code of the locale, e.g. "CN". */
    public static String getCountry(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }
}
