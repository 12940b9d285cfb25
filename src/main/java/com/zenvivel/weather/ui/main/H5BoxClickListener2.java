/*
 * Click handler for the main activity. When the Router_H5tbx singleton exists, it logs a
 * newh5box_click event to two analytics helpers and then calls jump2H5Box with the main activity
 * and 0.
 */
package com.zenvivel.weather.ui.main;

import android.view.View;

import api.h5tbx.Router_H5tbx;

import com.zenvivel.umlibrary.UmengAnalyticsHelper;
import com.vallelia.geshulibrary.StatsManager;

final class H5BoxClickListener2 implements View.OnClickListener {

    final MainActivity mainActivity;

    H5BoxClickListener2(MainActivity mainActivity) {
        this.mainActivity = mainActivity;

    }

    @Override
    public final void onClick(final View v) {
        // With no router instance the click does nothing, and no analytics event is sent either.
        if (Router_H5tbx.getInstance() != null) {
            UmengAnalyticsHelper.INSTANCE.onEvent(mainActivity.getApplicationContext(), "newh5box_click");
            StatsManager.getInstance().onEvent("newh5box_click");
            Router_H5tbx.getInstance().jump2H5Box(mainActivity, 0);
        }
    }
}
