/*
 * Receiver that turns system-dialog-close broadcasts into Home-key callbacks. Calls must pair:
 * startWatch registers it with the given context, and stopWatch unregisters it.
 */
package com.zenvivel.weather.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener about presses of the Home key (and long presses, the recent-apps key), which
 * the system announces as ACTION_CLOSE_SYSTEM_DIALOGS with a "reason" extra, while it is watching.
 */
public final class HomeWatcher extends BroadcastReceiver {
    private final Context context;
    private OnHomePressedListener listener;
    /**
     * Guards both directions; unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private boolean watching;

    public HomeWatcher(Context context) {
        this.context = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        if (!watching) {
            context.registerReceiver(this, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            watching = true;
        }
    }

    public void stopWatch() {
        if (watching) {
            context.unregisterReceiver(this);
            watching = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra("reason");
        // Broadcasts without a reason, or arriving before a listener is set, are dropped.
        if (listener == null || reason == null) {
            return;
        }
        // Any other reason value is ignored.
        if (reason.equals("homekey")) {
            listener.onHomePressed();
        } else if (reason.equals("recentapps")) {
            listener.onHomeLongPressed();
        }
    }

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }
}
