// Stand-in for the Getui push SDK (com.igexin, not served): there is no push server, so the push
// channel is transmit(), which a test calls, and feedback on a message is kept in memory only.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.ArrayList;
import java.util.List;

public class PushManager {
    private static final PushManager instance = new PushManager();
    /** "taskId/messageId/actionId" of each feedback sent, newest last. */
    public final List<String> feedback = new ArrayList<>();
    private Class<? extends GTIntentService> intentService;

    public static PushManager getInstance() {
        return instance;
    }

    /** Starts the app's push service, as the SDK does when it is set up. */
    public <T extends Service> void initialize(Context context, Class<T> userServiceClass) {
        // Only starts the service; the Getui SDK also connects to its server and obtains a client
        // id, which nothing here does.
        context.startService(new Intent(context, userServiceClass));
    }

    /** The app's service that pass-through messages are handed to. */
    public <T extends GTIntentService> void registerPushIntentService(Context context, Class<T> userIntentServiceClass) {
        intentService = userIntentServiceClass;
    }

    /** The push channel: starts the registered service with the message; false when none is registered. */
    public boolean transmit(Context context, GTTransmitMessage message) {
        if (intentService == null) {
            return false;
        }
        context.startService(new Intent(context, intentService).putExtra(GTIntentService.EXTRA_MESSAGE, message));
        return true;
    }

    public synchronized boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return feedback.add(taskId + "/" + messageId + "/" + actionId);
    }
}
