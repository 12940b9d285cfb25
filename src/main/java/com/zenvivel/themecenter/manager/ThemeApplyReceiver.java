/*
 * Forwards the theme-use failure and success broadcasts to a ThemeWebBridge, hiding its progress
 * dialog first and then calling useFailure or useSuccess. Unlike ApplyResultReceiver, it never
 * unregisters itself.
 */
package com.zenvivel.themecenter.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ThemeApplyReceiver extends BroadcastReceiver {
    final ThemeWebBridge owner;

    ThemeApplyReceiver(ThemeWebBridge owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("com.zenvivel.weather.widget.theme.use.failure".equals(intent.getAction())) {
            this.owner.showProgressDialog(false);
            this.owner.useFailure();
        }
        if ("com.zenvivel.weather.widget.theme.use.success".equals(intent.getAction())) {
            this.owner.showProgressDialog(false);
            this.owner.useSuccess();
        }
    }
}
