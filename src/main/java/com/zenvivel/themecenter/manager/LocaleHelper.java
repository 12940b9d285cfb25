/*
 * Caches the SIM country code, a China flag and the last seen locale in static fields. When the
 * SIM reports no country, the SIM code falls back to a copy stored in SharedPrefs. initISO fills
 * simIso and isChina, and iso and isChinaRegion call it lazily. checkLocaleChanged and initLocal
 * keep currentLocale up to date.
 */
package com.zenvivel.themecenter.manager;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zenvivel.commons.preferences.SharedPrefs;
import com.zenvivel.commons.utils.AppEnvironment;

import java.util.Locale;

public final class LocaleHelper {
    private static String countyIso;
    private static String simIso;

    private static boolean isChina;

    private static String isoPrefKey = "sim_county_iso";

    private static Locale currentLocale;

    /**
     * Reads the stored code once and then serves the cached value; the context argument is not
     * used.
     */
    public static String getCountyISO(Context context) {
        if (countyIso == null) {
            countyIso = SharedPrefs.getString(isoPrefKey, "");
        }
        return countyIso;
    }

    public static void setCountyISO(Context context, String simCountyIso) {
        // Writes to SharedPrefs only when the value differs from the cache; a null argument throws
        // here.
        if (!simCountyIso.equals(countyIso)) {
            countyIso = simCountyIso;
            SharedPrefs.putString(isoPrefKey, simCountyIso, false);
        }
    }

    public static boolean initISO(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        simIso = tm.getSimCountryIso();

        // Falls back to the stored code when the SIM gives none, for example when no SIM is
        // inserted.
        if (TextUtils.isEmpty(simIso)) {
            simIso = getCountyISO(context);
        }

        // isChina is updated only for a non-empty code, so when there is no code at all the
        // previous value is returned.
        if (!TextUtils.isEmpty(simIso)) {
            isChina = simIso.equalsIgnoreCase(Locale.CHINA.getCountry());
        }

        return isChina;
    }

    public static void initLocal(Context context) {
        currentLocale = context.getResources().getConfiguration().locale;
    }

    public static String iso(Context context) {
        if (simIso == null) {
            initISO(context);
        }
        return simIso;
    }

    public static String localCounty(Context context) {
        return getcurrLocale(context).getCountry();
    }

    public static Locale getcurrLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    /**
     * Returns true and stores the new locale whenever it differs from the cached one. The first
     * call also returns true, because currentLocale is still null.
     */
    public static boolean checkLocaleChanged(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale.equals(currentLocale)) {
            return false;
        }
        currentLocale = locale;
        return true;
    }

    public static boolean isChinaRegion(Context context) {
        if (isChina) {
            return true;
        }

        if (initISO(context)) {
            return true;
        }

        // Needs currentLocale to have been set by initLocal or checkLocaleChanged before this
        // point.
        return currentLocale.getCountry().equals(Locale.CHINA.getCountry());
    }


    public static String getSIMCounty () {
        if (TextUtils.isEmpty(simIso)) {
            return "";
        } else {
            return simIso;
        }
    }

    public static Locale getCurrentLocale() {
        return currentLocale;
    }

    public static boolean currentLanguageIsZH() {
        String language = AppEnvironment.getApplicationContext()
                .getResources().getConfiguration().locale.getLanguage();
        // Locale.CHINA's language code is "zh", so any language code containing "zh" counts as
        // Chinese.
        return language.toLowerCase().contains(Locale.CHINA.getLanguage().toLowerCase());
    }
}
