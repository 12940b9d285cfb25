/*
 * Listener for the switch check, acting only in onResult. The toolbox switch reveals the toolbox
 * menu item and image. The notification switch initialises and shows the notification toolbox when
 * its router exists.
 */
package com.zenvivel.weather.ui.main;

import android.view.View;

import api.notifitbx.Router_Notifitbx;

import com.dtbus.ggs.KGSManager;

/**
 * When switch results arrive, shows the toolbox if its switch is on and starts the notification
 * toolbox if that switch is on.
 */
final class KgsSwitchStateListener implements KGSManager.Listener {
    final MainActivity activity;

    KgsSwitchStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult() {
        // Sets the flag as well as the views, so a menu created later can read toolboxVisible.
        if (KGSManager.Companion.getKGStatus(KGSManager.Companion.getGJX(), activity)) {
            activity.toolboxVisible = true;
            // The menu item may not exist yet, so it is null-checked. The toolbox view is not
            // checked.
            if (activity.toolboxMenuItem != null) {
                activity.toolboxMenuItem.setVisible(true);
            }
            activity.boxImage.setVisibility(View.VISIBLE);
        }
        KGSManager.Companion.getKGStatus(KGSManager.Companion.getWEBVIEW(), activity);
        if (KGSManager.Companion.getKGStatus(KGSManager.Companion.getTZL(), activity)) {
            // The router instance can be null, and then the notification toolbox is skipped.
            if (Router_Notifitbx.getInstance() != null) {
                Router_Notifitbx.getInstance().initPlatform(activity);
                Router_Notifitbx.getInstance().showINotification(activity);
            }
        }
    }

    @Override
    public final void onSucess() {

    }

    @Override
    public final void onFailure() {

    }
}
