/*
 * News section row that maps newsType 0 to 3 to a channel number. It asks a content ad, created on
 * first use, for one load of that channel, and NewsAdListener fills the rows.
 */
package com.zenvivel.weather.ui.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qq.e.ads.contentad.ContentAD;
import com.qq.e.ads.contentad.ContentAdData;

import java.util.List;

public final class NewsViewHolder extends RecyclerView.ViewHolder {

    private ContentAD contentAd;
    private int loadedType;
    List<ContentAdData> newsList;
    int newsType;

    public NewsViewHolder(View itemView) {
        super(itemView);
    }

    private void loadNews(int channel) {
        // Created only once and reused for every later load, keeping one listener per holder.
        if (contentAd == null) {
            contentAd = new ContentAD(itemView.getContext(), "YOUR_GDT_APP_ID", "7080033432205697", new NewsAdListener(this));
        }
        // Loads only when the channel changes. loadedType starts at 0 and no mapped channel is 0,
        // so the first call always loads, and repeating the same type does nothing.
        if (loadedType != channel) {
            loadedType = channel;
            contentAd.loadAD(1, channel, true);
        }
    }

    public final void LoadNewsItem(int newsType) {
        this.newsType = newsType;
        // A type outside 0 to 3 still updates newsType but loads nothing.
        switch (newsType) {
            case 0:
                loadNews(98);
                break;
            case 1:
                loadNews(107);
                break;
            case 2:
                loadNews(104);
                break;
            case 3:
                loadNews(103);
                break;
        }
    }
}
