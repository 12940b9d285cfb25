/*
 * Download-button click handler: it logs one click event to two analytics trackers, forwards the
 * click to the ad bean, then closes the dialog.
 */
package com.zenvivel.weather.util;

import android.view.View;

import api.bean.API_TX_NativeBean;

import com.zenvivel.umlibrary.UmengAnalyticsHelper;
import com.vallelia.geshulibrary.StatsManager;

final class DownloadClickListener implements View.OnClickListener {
    final NativeAdDialog owner;
    final API_TX_NativeBean bean;

    DownloadClickListener(NativeAdDialog owner, API_TX_NativeBean bean) {
        this.owner = owner;
        this.bean = bean;
    }

    @Override
    public final void onClick(View view) {
        // Must run before dismissDialog, which sets owner.activity to null.
        UmengAnalyticsHelper.INSTANCE.onEvent(this.owner.activity.getApplicationContext(), "gdt_download_app_click");
        StatsManager.getInstance().onEvent("gdt_download_app_click");
        this.bean.onClicked(view);
        this.owner.dismissDialog();
    }
}
