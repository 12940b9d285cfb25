/*
 * Both hooks are empty static methods, so calling them in any order and any number of times has no
 * effect.
 */
package com.zenvivel.weather.ui.other;

import android.app.Activity;
import android.content.Context;

/**
 * The splash screen's hooks for code loaded besides the app's own. All of the app's code ships in
 * its own package, so there is nothing to load when the splash screen attaches, and a Back press
 * on the splash screen is swallowed: the screen goes on to the main screen by itself.
 */
final class DexLoader {
    /**
     * Receives the base context and does nothing with it.
     */
    static void start(Context base) {
    }

    /**
     * Does nothing, leaving the activity and its Back handling to the caller.
     */
    static void attachActivity(Activity activity) {
    }
}
