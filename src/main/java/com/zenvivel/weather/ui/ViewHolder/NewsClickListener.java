/*
 * Forwards a tap on a news row to that row's content entry, passing along the tapped view.
 */
package com.zenvivel.weather.ui.ViewHolder;

import android.view.View;

import com.qq.e.ads.contentad.ContentData;

final class NewsClickListener implements View.OnClickListener {
    final ContentData data;
    final NewsViewHolder holder;

    NewsClickListener(NewsViewHolder holder, ContentData data) {
        this.holder = holder;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        data.onClick(view);
    }
}
