/*
 * Handles a tap on the More row by logging more_click to both trackers and then opening a fixed
 * address in the in-app web view activity.
 */
package com.zenvivel.weather.ui.ViewHolder;

import android.content.Context;
import android.view.View;

import com.zenvivel.umlibrary.UmengAnalyticsHelper;
import com.vallelia.geshulibrary.StatsManager;

import api.webview.API_WebView;

final class MoreClickListener implements View.OnClickListener {
    final MoreViewHolder holder;
    final Context context;

    MoreClickListener(MoreViewHolder holder, Context context) {
        this.holder = holder;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        UmengAnalyticsHelper.INSTANCE.onEvent(context.getApplicationContext(),"more_click");
        StatsManager.getInstance().onEvent("more_click");
        // The context passed in, not the application context, starts the web view activity.
        API_WebView.getInstance().startWebViewActivity(context,"http://redirect.example:16030/814d3b40a19911e78d42e9da0a8b70a2");
    }
}
