/*
 * Looks up resource IDs by type and name in the running app's own package through getIdentifier.
 */
package com.lanvenor.autoupdater.utils;

import android.content.Context;

/** Finds the app's resources by name, as the library ships none of its own R class. */
public final class ResourceUtils {
    private static int id(Context context, String name, String type) {
        // getIdentifier answers 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutResIDByName(Context context, String name) {
        return id(context, name, "layout");
    }

    public static int getIdResIDByName(Context context, String name) {
        return id(context, name, "id");
    }

    public static int getStringResIDByName(Context context, String name) {
        return id(context, name, "string");
    }

    public static String getStringByStringResIDByName(Context context, String name) {
        // An unknown name yields ID 0, and getString then throws Resources.NotFoundException.
        return context.getString(getStringResIDByName(context, name));
    }
}
