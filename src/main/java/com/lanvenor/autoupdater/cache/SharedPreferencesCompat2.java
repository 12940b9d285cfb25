/*
 * Reaches SharedPreferences methods that may be missing on older platform levels through
 * reflection, and otherwise falls back to older equivalents. The lookups run once during class
 * initialization. apply falls back to commit. The string-set accessors fall back to a single
 * string whose members are joined by "|".
 */
package com.lanvenor.autoupdater.cache;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class SharedPreferencesCompat2 {
    /**
     * Null when Editor has no apply method, which sends every call to commit.
     */
    private static final Method applyMethod = findApplyMethod();
    private static Method putStringSetMethod;
    private static Method getStringSetMethod;

    static {
        getStringSetMethod = findGetStringSetMethod();
        putStringSetMethod = findPutStringSetMethod();
        // The string-set methods are only used when both are available.
        if (getStringSetMethod == null || putStringSetMethod == null) {
            // Clearing both keeps a set from being written through one path and then read through
            // the other.
            getStringSetMethod = null;
            putStringSetMethod = null;
        }
    }

    /**
     * If reflection fails, the changes are written through commit, which returns only after
     * saving.
     */
    public static void apply(SharedPreferences.Editor editor) {
        if (applyMethod != null) {
            try {
                applyMethod.invoke(editor);
                return;
            } catch (IllegalAccessException | InvocationTargetException ignored) {
            }
        }
        editor.commit();
    }

    /**
     * The fallback splits the stored string on "|": "a|b" becomes {a, b}, and a missing or empty
     * value returns defaultReturnValue. A member containing "|" comes back as two members.
     */
    public static Set<String> getStringSet(SharedPreferences prefs, String key, Set<String> defaultReturnValue) {
        if (getStringSetMethod != null) {
            try {
                Object obj = getStringSetMethod.invoke(prefs, key, defaultReturnValue);
                // Unchecked cast; a null result from the platform method becomes the default.
                return obj == null ? defaultReturnValue : (Set<String>) obj;
            } catch (IllegalAccessException | InvocationTargetException ignored) {
            }
        }
        String joined = prefs.getString(key, null);
        return (joined == null || joined.equals("")) ? defaultReturnValue : new HashSet<>(Arrays.asList(joined.split("\\|")));
    }

    public static void putStringSet(SharedPreferences.Editor editor, String key, Set<String> value) {
        if (putStringSetMethod != null) {
            try {
                putStringSetMethod.invoke(editor, key, value);
                return;
            } catch (IllegalAccessException | InvocationTargetException ignored) {
            }
        }
        // In the fallback a null set deletes the key instead of storing text.
        if (value == null) {
            editor.remove(key);
            return;
        }
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        for (String s : value) {
            // The separator goes before every member but the first; an empty set stores "", which
            // getStringSet reads back as the default.
            if (!isFirst) builder.append("|"); else isFirst = false;
            builder.append(s);
        }
        editor.putString(key, builder.toString());
    }

    private static Method findApplyMethod() {
        try {
            return SharedPreferences.Editor.class.getMethod("apply");
        } catch (NoSuchMethodException ignored) {
        }
        return null;
    }

    private static Method findGetStringSetMethod() {
        try {
            return SharedPreferences.class.getMethod("getStringSet", String.class, Set.class);
        } catch (NoSuchMethodException ignored) {
        }
        return null;
    }

    private static Method findPutStringSetMethod() {
        try {
            return SharedPreferences.Editor.class.getMethod("putStringSet", String.class, Set.class);
        } catch (NoSuchMethodException ignored) {
        }
        return null;
    }
}
