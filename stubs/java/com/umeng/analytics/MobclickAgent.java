// Stand-in for the Umeng analytics SDK (com.umeng, not served): it keeps the events and page
// starts it is given in memory and sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    public enum EScenarioType { E_UM_NORMAL, E_UM_GAME }

    /** Everything recorded, newest last: event ids, "page:" + name, "resume", "pause". */
    public static final List<String> recorded = new ArrayList<>();

    static synchronized void record(String entry) {
        recorded.add(entry);
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void openActivityDurationTrack(boolean track) {
    }

    public static void onPageStart(String page) {
        record("page:" + page);
    }

    /**
     * Records nothing here; Umeng ends the page's duration count that onPageStart began.
     */
    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
        record("resume");
    }

    public static void onPause(Context context) {
        record("pause");
    }

    public static void onEvent(Context context, String eventId) {
        record(eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        record(eventId + map);
    }

    public static void onKillProcess(Context context) {
    }
}
