/*
 * Renders a byte count as a short human-readable size.
 */
package com.lanvenor.autoupdater.utils;

import java.util.Locale;

public final class SizeFormatter {

    /** A byte count in the largest unit that keeps it at 1 or more, e.g. 1572864 gives "1.50 MB". */
    public static String friendlized(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        // Division stops at GB, so larger sizes stay in GB, e.g. 2 TB prints as "2048.00 GB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Sizes under 1024 print as a plain integer, e.g. 512 gives "512 B"; others get two
        // decimals, e.g. 2048 gives "2.00 KB".
        return unit == 0 ? size + " B" : String.format(Locale.US, "%.2f %s", value, units[unit]);
    }
}
