/*
 * Handles a click by logging the same "newh5box_click" event to two analytics helpers and then
 * asking the Router_H5tbx singleton to open its H5 box from the activity.
 */
package com.zenvivel.weather.ui.main;

import android.view.View;

import api.h5tbx.Router_H5tbx;

import com.zenvivel.umlibrary.UmengAnalyticsHelper;
import com.vallelia.geshulibrary.StatsManager;

final class H5BoxClickListener implements View.OnClickListener {
    final MainActivity activity;

    H5BoxClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // With no router instance the click is ignored and nothing is logged.
        if (Router_H5tbx.getInstance() != null) {
            UmengAnalyticsHelper.INSTANCE.onEvent(activity.getApplicationContext(), "newh5box_click");
            StatsManager.getInstance().onEvent("newh5box_click");
            Router_H5tbx.getInstance().jump2H5Box(activity, 0);
        }
    }
}
