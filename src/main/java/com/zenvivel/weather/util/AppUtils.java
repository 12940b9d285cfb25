/*
 * Stateless static helpers for language choice, string cleanup and parsing, time arithmetic,
 * resource lookup, launch intents, widget presence and APK install.
 */
package com.zenvivel.weather.util;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.Calendar;

public final class AppUtils {

    /** The language the weather server answers in: "zh" on a Chinese device, else "en". */
    public static String selectLanguage(Context context) {
        // Only the language part of the locale is checked, so any Chinese locale gives "zh",
        // whatever its country.
        return "zh".equals(context.getResources().getConfiguration().locale.getLanguage()) ? "zh" : "en";
    }

    /** "zh" when the keyword holds a Chinese character, else "en". */
    public static String judgeLanguageCode(String keyword) {
        for (int i = 0; i < keyword.length(); i++) {
            char c = keyword.charAt(i);
            // A single character in the range U+4E00 to U+9FA5 anywhere in the keyword is enough;
            // otherwise, even for an empty keyword, the result is "en".
            if (c >= '\u4e00' && c <= '\u9fa5') {
                return "zh";
            }
        }
        return "en";
    }

    public static boolean isEnglishCode(String languageCode) {
        // Example: "EN_us" gives true and null gives false.
        return languageCode != null && languageCode.toLowerCase().startsWith("en");
    }

    public static String lowerAndRemvoeSpaces(String s) {
        // Only the ordinary space character is removed; tabs and other whitespace stay.
        return s.toLowerCase().replace(" ", "");
    }

    /** The number, or 0 when the text is no whole number. */
    public static int safeStr2Integer(String s) {
        try {
            // Example: " 42 " gives 42, while "4.2", "" and null all give 0, because every
            // exception is caught.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getMinutePassed(long time) {
        // Integer division truncates: 119999 ms ago gives 1, and a time in the future gives a
        // negative count.
        return (int) ((System.currentTimeMillis() - time) / 60000);
    }

    public static long getTimeMillisOfHour(int hours) {
        // The long literal keeps the product from overflowing int; 1000 hours is 3,600,000,000 ms.
        return hours * 3600000L;
    }

    /** Calendar.DAY_OF_WEEK of the time: 1 is Sunday, 7 Saturday. */
    public static int getDayOfWeek(long millis) {
        // Uses the default time zone, so the day can differ between devices for the same millis.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /** The drawable of that name in this app, 0 when there is none. */
    public static int getDrawableIdentifier(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /** The launch intent of the package, or this app's own when it has none. */
    public static Intent getPackageNameIntentOrSelfIntent(Context context, String packageName) {
        // A null package skips the lookup; an uninstalled package, or one without a launcher
        // activity, falls back to this app.
        Intent intent = packageName == null ? null : context.getPackageManager().getLaunchIntentForPackage(packageName);
        return intent != null ? intent : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /** True when one of this app's widgets is on the home screen. */
    public static boolean isHasAppWidgets(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (AppWidgetProviderInfo info : manager.getInstalledProviders()) {
            // A single provider from this package with at least one placed widget id is enough.
            if (info.provider.getPackageName().equals(context.getPackageName())
                    && manager.getAppWidgetIds(info.provider).length > 0) {
                return true;
            }
        }
        return false;
    }

    /** Opens the package installer on the APK file (shared through the app's FileProvider). */
    public static void installApk(Context context, String path) {
        // The authority is the package name plus ".fileprovider", so it must match the provider
        // declared for this app.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
