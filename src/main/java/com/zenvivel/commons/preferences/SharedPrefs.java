/*
 * Wraps one app-private SharedPreferences file behind static typed getters and setters, with an
 * in-memory HashMap cache in front of it. init must run first to open the file. Getters answer
 * from the cache when the key is there and otherwise read the file. Setters return early when the
 * stored value already matches, then write through an editor, either by commit on the caller's
 * thread or through commitEditor, which chooses between apply and a pooled commit. Cache reads and
 * writes run under the class lock, which the synchronized static methods and the inner
 * synchronized blocks share.
 */
package com.zenvivel.commons.preferences;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.zenvivel.base.BaseInfo;
import com.zenvivel.commons.reflection.ReflectionUtils;
import com.zenvivel.thread.ThreadPools;
import com.zenvivel.commons.utils.AppEnvironment;

import java.lang.reflect.Method;
import java.util.HashMap;

public class SharedPrefs {
    /**
     * The file name is BaseInfo.defaultText with "_pref" appended, and init opens it in
     * MODE_PRIVATE.
     */
    static final String prefsName = BaseInfo.defaultText + "_pref";
    /**
     * This stays null until init runs and again after finish, and any cache miss or write made
     * while it is null throws NullPointerException.
     */
    static SharedPreferences preferences;
    /**
     * This is used only as a flag: commitEditor checks whether it was found but calls apply
     * directly.
     */
    static Method applyMethod;
    /**
     * Maps each key to the value last read or written through this class, boxed as String,
     * Integer, Long and so on; a key present here counts as contained without asking the file.
     */
    private static HashMap<String, Object> cache;

    static {
        // If there is no apply method we will fallback to
        // committing changes to the SharedPreferences
        Class SharedPreferencesEditorClass = ReflectionUtils.loadClassNoThrow(ClassLoader
                .getSystemClassLoader(), "android.content.SharedPreferences$Editor");
        if (SharedPreferencesEditorClass != null) {
            applyMethod = ReflectionUtils.findMethodNoThrow(SharedPreferencesEditorClass, "apply");
        } else {
            applyMethod = null;
        }
        cache = new HashMap<>();
    }

    /**
     * This must run before any other access; calling it again fetches the same named file under
     * the class lock.
     */
    public static void init() {
        synchronized (SharedPrefs.class) {
            preferences = AppEnvironment.getApplicationContext().getSharedPreferences(prefsName,
                    Context.MODE_PRIVATE);
        }
    }

    /**
     * The cache is left intact, so keys already cached still answer afterwards, while uncached
     * keys need init to run again.
     */
    public static void finish() {
        preferences = null;
    }

    @TargetApi(9)
    private static void commitEditor(final SharedPreferences.Editor editor) {
        if (editor != null) {
            if (applyMethod != null) {
                editor.apply();
            } else {
                // Just rescue cases that apply method has not been found
                ThreadPools.runOnPool(new EditorCommitTask(editor));
            }
        }
    }

    public static synchronized String getString(String key, String defaultStr) {
        // The cache is read under the class lock. A hit skips preferences entirely, so a key must be
        // read with the same type it was cached as, or the cast fails.
        Object result = cache.get(key);
        if (result != null) {
            return result.toString();
        } else {
            synchronized (SharedPrefs.class) {
                // On a miss, the value read is cached, and that is the default whenever the key is
                // absent.
                result = preferences.getString(key, defaultStr);
                cache.put(key, result);
                return (String) result;
            }
        }
    }

    public static void putString(String key, String value) {
        // The write defaults to async and goes through commitEditor.
        putString(key, value, true);
    }

    public static synchronized void putString(String key, String value, boolean async) {
        // Comparing against the old value first means an unchanged value costs no disk write; a
        // null old value never matches, so the write goes ahead.
        if (contains(key)) {
            String oldValue = getString(key, null);
            if (oldValue != null && oldValue.equals(value)) {
                return;
            }
        }

        // The cache is updated before the file, so later reads, which need this same lock, see the
        // new value at once.
        cache.put(key, value);

        synchronized (SharedPrefs.class) {
            Editor editor = preferences.edit();
            editor.putString(key, value);
            // With async true the write goes through commitEditor; with false it commits on this
            // thread and blocks until the write is done.
            if (async) {
                commitEditor(editor);
            } else {
                editor.commit();
            }
        }
    }

    /**
     * Sends an editor with no pending changes through commitEditor.
     */
    public static void flush() {
        synchronized (SharedPrefs.class) {
            Editor editor = preferences.edit();
            commitEditor(editor);
        }
    }

    public static synchronized int getInt(String key, int defaultInt) {
        Object result = cache.get(key);
        if (result != null) {
            return ((Integer) result).intValue();
        } else {
            synchronized (SharedPrefs.class) {
                int value = preferences.getInt(key, defaultInt);
                cache.put(key, value);
                return value;
            }
        }
    }

    public static void putInt(String key, int value) {
        putInt(key, value, true);
    }

    public static synchronized void putInt(String key, int value, boolean async) {
        if (contains(key)) {
            // MIN_VALUE is the sentinel here: writing 5 over a stored 5 returns early, but writing
            // MIN_VALUE over a stored MIN_VALUE still writes, because the second test fails.
            int oldInt = getInt(key, Integer.MIN_VALUE);
            if (oldInt == value && oldInt != Integer.MIN_VALUE) {
                return;
            }
        }
        cache.put(key, value);

        synchronized (SharedPrefs.class) {
            Editor editor = preferences.edit();
            editor.putInt(key, value);
            if (async) {
                commitEditor(editor);
            } else {
                editor.commit();
            }
        }
    }

    public static synchronized long getLong(String key, long defaultLong) {
        Object result = cache.get(key);
        if (result != null) {
            return ((Long) result).longValue();
        } else {
            synchronized (SharedPrefs.class) {
                // The value read is returned without being cached, so every miss reads the file
                // again.
                return preferences.getLong(key, defaultLong);
            }
        }
    }

    public static void putLong(String key, long value) {
        putLong(key, value, true);
    }

    public static synchronized void putLong(String key, long value, boolean async) {
        if (contains(key)) {
            // Long.MIN_VALUE is the sentinel, in the same way as in putInt.
            long oldLong = getLong(key, Long.MIN_VALUE);
            if (oldLong == value && oldLong != Long.MIN_VALUE) {
                return;
            }
        }

        cache.put(key, value);

        synchronized (SharedPrefs.class) {
            Editor editor = preferences.edit();
            editor.putLong(key, value);
            if (async) {
                commitEditor(editor);
            } else {
                editor.commit();
            }
        }
    }

    public static synchronized boolean getBoolean(String key, boolean defaultBool) {
        Object result = cache.get(key);
        if (result != null) {
            return ((Boolean) result).booleanValue();
        } else {
            synchronized (SharedPrefs.class) {
                return preferences.getBoolean(key, defaultBool);
            }
        }
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean(key, value, true);
    }

    public static void putBoolean(String key, boolean value, boolean async) {
        // The early return needs both an existing key and an equal stored value; otherwise the
        // write goes ahead under the class lock.
        if (contains(key) && getBoolean(key, false) == value) {
            return;
        }

        synchronized (SharedPrefs.class) {
            Editor editor = preferences.edit();
            editor.putBoolean(key, value);
            if (async) {
                commitEditor(editor);
            } else {
                editor.commit();
            }
        }
    }

    public static synchronized float getFloat(String key, float defaultFloat) {
        Object result = cache.get(key);
        if (result != null) {
            return ((Float) result).floatValue();
        } else {
            synchronized (SharedPrefs.class) {
                return preferences.getFloat(key, defaultFloat);
            }
        }
    }

    public static void remove(String key) {
        remove(key, true);
    }

    public static synchronized void remove(String key, boolean async) {

        // A key found in neither the cache nor the file returns here without creating an editor.
        if (!contains(key))
            return;

        cache.remove(key);
        synchronized (SharedPrefs.class) {
            Editor editor = preferences.edit();
            editor.remove(key);
            if (async) {
                commitEditor(editor);
            } else {
                editor.commit();
            }
        }
    }

    /**
     * The cache entry of every key is dropped, but the file commit happens only when at least one
     * key exists there, and it always goes through commitEditor. With keys {"a","b"} and only "b"
     * stored, both leave the cache and only one removal is applied.
     */
    public static synchronized void remove(String[] keys) {
        if (keys == null || keys.length == 0) {
            return;
        }
        for (String key : keys) {
            cache.remove(key);
        }

        synchronized (SharedPrefs.class) {
            boolean shouldCommit = false;
            Editor editor = preferences.edit();
            for (String key : keys) {
                if (preferences.contains(key)) {
                    editor.remove(key);
                    shouldCommit = true;
                }
            }
            if (shouldCommit) {
                commitEditor(editor);
            }
        }
    }

    /**
     * The cache is checked before the file, so a key just written through the cache counts as
     * present even before its async write reaches the file.
     */
    private static synchronized boolean contains(String key) {
        if (cache.containsKey(key)) {
            return true;
        }
        synchronized (SharedPrefs.class) {
            return preferences.contains(key);
        }
    }

    /**
     * This method holds no lock of its own and always writes through commitEditor. Float.MAX_VALUE
     * is the sentinel, so writing MAX_VALUE over a stored MAX_VALUE is written again rather than
     * skipped.
     */
    public static void putFloat(String key, float value) {
        if (contains(key)) {
            float oldFloat = getFloat(key, Float.MAX_VALUE);
            if (oldFloat == value && oldFloat != Float.MAX_VALUE) {
                return;
            }
        }

        synchronized (SharedPrefs.class) {
            Editor editor = preferences.edit();
            editor.putFloat(key, value);
            commitEditor(editor);
        }
    }

}
