// Stand-in for the Getui statistics SDK (com.getui.gs, not served): keeps the events it is given
// in memory and sends nothing.
package com.getui.gs.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class GsManager {
    private static final GsManager instance = new GsManager();
    /** Event ids, begin events as "begin:" + id and end events as "end:" + id, newest last. */
    public final List<String> recorded = new ArrayList<>();

    public static GsManager getInstance() {
        return instance;
    }

    public void init(Context context) {
    }

    public synchronized void onEvent(String eventId, Properties properties) {
        recorded.add(eventId);
    }

    public synchronized void onBeginEvent(String eventId, Properties properties) {
        recorded.add("begin:" + eventId);
    }

    public synchronized void onEndEvent(String eventId, Properties properties) {
        recorded.add("end:" + eventId);
    }
}
