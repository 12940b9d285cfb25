/*
 * Stores package names as rows queried by their package_name column. addRecord asks isExists first
 * and saves only when no row matches, and deleteRecord removes every matching row.
 */
package com.zenvivel.weather.theme_widget.db;

import java.util.List;

public final class ThemeResourceHelper {
    public static boolean isExists(String packageName) {
        List<ThemeResourceRecord> list =
                ThemeResourceRecord.find(ThemeResourceRecord.class, "package_name = ?", packageName);
        // A null result and an empty result both count as absent.
        return list != null && list.size() != 0;
    }

    public static void addRecord(String packageName) {
        if (isExists(packageName)) {
            return;
        }
        ThemeResourceRecord record = new ThemeResourceRecord();
        record.setPackageName(packageName);
        record.save();
    }

    public static void deleteRecord(String packageName) {
        ThemeResourceRecord.deleteAll(ThemeResourceRecord.class, "package_name = ?", packageName);
    }
}
