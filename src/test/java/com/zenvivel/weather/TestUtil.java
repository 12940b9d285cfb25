/*
 * Lets Robolectric tests wait on work done off the main thread. run sleeps real time so background
 * threads can progress, then idles the main looper for the same span so posted and delayed
 * messages fire. waitFor repeats that step until its condition holds or it throws. resetSingletons
 * clears cached settings instances so the app builds them anew.
 */
package com.zenvivel.weather;

import android.os.Looper;

import com.zenvivel.weather.theme_widget.ThemeConfigStore;
import com.zenvivel.weather.theme_widget.ThemeManager;
import com.zenvivel.weather.ui.other.SettingPreferences;

import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Lets the main looper and the background threads run until a condition holds. */
public final class TestUtil {

    /** Idles the main looper (its clock too) in 50 ms steps until done answers true. */
    public static void waitFor(Callable<Boolean> done, long timeoutMillis) throws Exception {
        // The deadline is wall-clock time. The condition is checked before the first step, so a
        // condition that is already true returns at once.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMillis + " ms");
            }
            run(50);
        }
    }

    /** Drops the settings singletons that a former test's app left behind. */
    public static void resetSingletons() {
        // Each class must keep a static field named "instance", or the reflective write fails.
        ReflectionHelpers.setStaticField(SettingPreferences.class, "instance", null);
        ReflectionHelpers.setStaticField(ThemeConfigStore.class, "instance", null);
        ReflectionHelpers.setStaticField(ThemeManager.class, "instance", null);
    }

    /** Lets real and looper time pass. */
    public static void run(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
