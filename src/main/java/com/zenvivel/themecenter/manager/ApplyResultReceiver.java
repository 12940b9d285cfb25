/*
 * Listens for the theme-use failure and success broadcasts on behalf of a ThemeApplier; on either
 * one it hides the owner's progress dialog, unregisters itself and then reports the outcome to the
 * owner's callback.
 */
package com.zenvivel.themecenter.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ApplyResultReceiver extends BroadcastReceiver {
    final ThemeApplier owner;

    ApplyResultReceiver(ThemeApplier owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Hiding and unregistering come before the callback, so the callback runs with this
        // receiver already removed.
        if ("com.zenvivel.weather.widget.theme.use.failure".equals(intent.getAction())) {
            this.owner.showProgress(false);
            this.owner.unregister();
            this.owner.callback.onFailure();
        }
        if ("com.zenvivel.weather.widget.theme.use.success".equals(intent.getAction())) {
            this.owner.showProgress(false);
            this.owner.unregister();
            this.owner.callback.onSuccess();
        }
    }
}
