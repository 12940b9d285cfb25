/*
 * Replays queued analytics events to an AnalyticsCallback each time any activity of the app
 * resumes or pauses, by calling EventsCache.captureEvents. getInstance keeps one instance per
 * application context in a static map, so every activity shares the same instance. The callback
 * given when that instance is first created stays fixed. All other lifecycle methods do nothing.
 */
package com.lanvenor.autoupdater.cache;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.lanvenor.autoupdater.AutoUpdater;

import java.util.HashMap;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public final class AnalyticsLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Keyed by application context and never cleared, so each instance lives as long as this class
     * stays loaded.
     */
    private static final Map<Context, AnalyticsLifecycleCallbacks> instances = new HashMap<>();
    private Context context;
    private AutoUpdater.AnalyticsCallback analyticsCallback;

    private AnalyticsLifecycleCallbacks(Context context, AutoUpdater.AnalyticsCallback analyticsCallback) {
        this.context = context;
        this.analyticsCallback = analyticsCallback;
    }

    /**
     * Returns null for a null context; otherwise the instance for the app. A callback passed after
     * the first call for the same app is ignored.
     */
    public static synchronized AnalyticsLifecycleCallbacks getInstance(Context context, AutoUpdater.AnalyticsCallback analyticsCallback) {
        if (context == null) {
            return null;
        }
        synchronized (instances) {
            // Normalizing to the application context makes calls from different activities map to
            // one key.
            context = context.getApplicationContext();
            AnalyticsLifecycleCallbacks analyticsLifecycleCallbacks = instances.get(context);
            if (analyticsLifecycleCallbacks == null) {
                analyticsLifecycleCallbacks = new AnalyticsLifecycleCallbacks(context, analyticsCallback);
                instances.put(context, analyticsLifecycleCallbacks);
            }
            return analyticsLifecycleCallbacks;
        }
    }

    @Override
    final public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    final public void onActivityStarted(Activity activity) {
    }

    @Override
    final public void onActivityResumed(Activity activity) {
        // Flushing on both resume and pause sends events queued while the activity was visible
        // without waiting for the next activity.
        EventsCache.captureEvents(context, analyticsCallback);
    }

    @Override
    final public void onActivityPaused(Activity activity) {
        EventsCache.captureEvents(context, analyticsCallback);
    }

    @Override
    final public void onActivityStopped(Activity activity) {
    }

    @Override
    final public void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    final public void onActivityDestroyed(Activity activity) {
    }

}
