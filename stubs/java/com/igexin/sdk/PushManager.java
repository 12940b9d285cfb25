// Stand-in for the Getui push SDK (com.igexin, not served): there is no push server, so
// feedback on a message is kept in memory only.
package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PushManager {
    private static final PushManager instance = new PushManager();
    /** "taskId/messageId/actionId" of each feedback sent, newest last. */
    public final List<String> feedback = new ArrayList<>();

    public static PushManager getInstance() {
        return instance;
    }

    public synchronized boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return feedback.add(taskId + "/" + messageId + "/" + actionId);
    }
}
