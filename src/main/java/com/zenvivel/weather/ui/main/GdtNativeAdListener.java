/*
 * Callback for the native ad load. A successful load logs the event to two analytics services,
 * stores the ads and shows the gift box.
 */
package com.zenvivel.weather.ui.main;

import api.bean.API_TX_NativeBean;
import api.weather.Weather_API_TX;

import com.zenvivel.umlibrary.UmengAnalyticsHelper;
import com.vallelia.geshulibrary.StatsManager;

import java.util.ArrayList;

/**
 * Callback for the native ad load. Failure is ignored, so the gift box is shown only on success.
 */
final class GdtNativeAdListener implements Weather_API_TX.LoadGDTCallBack {
    final MainActivity activity;

    GdtNativeAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGDTLoadSuccessed(ArrayList<API_TX_NativeBean> arrayList) {
        // The event is logged before the gift box is shown.
        UmengAnalyticsHelper.INSTANCE.onEvent(activity.getApplicationContext(), "gdt_gift_box_show");
        StatsManager.getInstance().onEvent("gdt_gift_box_show");
        // Assigned before showGiftBox is called. Being static, it outlives this activity instance.
        MainActivity.adDataList = arrayList;
        activity.showGiftBox();
    }

    @Override
    public final void onGDTLoadFailed() {

    }
}
