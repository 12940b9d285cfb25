/*
 * Connects the app to the updater library. Both public methods fetch AutoUpdater.getInstance with
 * this object as its analytics callback and forward the call. The two capture methods are the
 * updater's way back: they pass every event it reports on to UmengAnalyticsHelper, with or without
 * extra key-value data.
 */
package com.vallelia.autoupdate;

import android.app.Activity;
import android.content.Context;

import com.lanvenor.autoupdater.AutoUpdater;
import com.zenvivel.umlibrary.UmengAnalyticsHelper;

import java.util.Map;

/**
 * The app's entry to the update check: drives the app's AutoUpdater and hands its events to Umeng.
 */
public class AutoUpdateManager implements AutoUpdater.AnalyticsCallback {

    /** Turns the silent download of an announced update on Wi-Fi on or off. */
    public void setPreAutoUpdate(Activity activity, boolean preDownload) {
        AutoUpdater.getInstance(activity, this).setPreDownload(preDownload);
    }

    /** Asks the update server for a newer version; one found is offered in the update dialog. */
    public void update(Activity activity) {
        AutoUpdater.getInstance(activity, this).update(activity);
    }

    /**
     * Events without extra data go to Umeng's plain onEvent.
     */
    @Override
    public void capture(Context context, String eventId) {
        UmengAnalyticsHelper.INSTANCE.onEvent(context, eventId);
    }

    /**
     * Events with key-value data go to onEventMap.
     */
    @Override
    public void capture(Context context, String eventId, Map<String, String> extra) {
        UmengAnalyticsHelper.INSTANCE.onEventMap(context, eventId, extra);
    }
}
