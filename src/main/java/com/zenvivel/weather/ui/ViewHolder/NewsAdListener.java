/*
 * Receives content results for one NewsViewHolder. On load it stores the list and sets the section
 * heading from newsType. It then fills up to four news rows from the information-type entries,
 * skipping entries of any other type. Errors and empty results are only logged.
 */
package com.zenvivel.weather.ui.ViewHolder;

import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvivel.weather.R;
import com.qq.e.ads.ContentAdType;
import com.qq.e.ads.contentad.ContentAD;
import com.qq.e.ads.contentad.ContentAdData;
import com.qq.e.ads.contentad.ContentData;

import java.util.List;

final class NewsAdListener implements ContentAD.ContentADListener {

    final NewsViewHolder holder;

    NewsAdListener(NewsViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onADVideoLoaded(ContentAdData data) {
    }

    @Override
    public final void onContentADError(ContentAdData data, int code) {
        Log.i("TX", "onContentError:" + code);
    }

    @Override
    public final void onContentADLoaded(List<ContentAdData> list) {
        // Stored on the holder before any view is bound, replacing any earlier list.
        holder.newsList = list;
        TextView title = (TextView) holder.itemView.findViewById(R.id.news_title);
        // Sets a heading for newsType 0 to 3; any other value leaves the current text.
        switch (holder.newsType) {
            case 0:
                title.setText("推荐");
                break;
            case 1:
                title.setText("娱乐");
                break;
            case 2:
                title.setText("财经");
                break;
            case 3:
                title.setText("军事");
                break;
        }
        int itemResorce[] = new int[]{R.id.news_itemone, R.id.news_itemtwo, R.id.news_itemthree, R.id.news_itemfour};
        // Counts bound rows apart from i, because skipped entries take no row; for example, types
        // information, other, information fill rows one and two.
        int filledRows = 0;
        // With fewer than four information entries, the remaining rows keep whatever they showed
        // before.
        for (int i = 0; i < list.size(); i++) {
            ContentAdData adData = list.get(i);
            if (adData.getType() == ContentAdType.INFORMATION) {
                final ContentData data = (ContentData) adData;
                LinearLayout itemLayout = (LinearLayout) holder.itemView.findViewById(itemResorce[filledRows]);
                data.onExpouse(itemLayout);
                // Each row gets a new listener tied to its own entry, replacing the one from an
                // earlier bind.
                itemLayout.setOnClickListener(new NewsClickListener(holder, data));
                TextView who = (TextView) itemLayout.findViewById(R.id.news_name);
                TextView content = (TextView) itemLayout.findViewById(R.id.news_detail);
                ImageView image = (ImageView) itemLayout.findViewById(R.id.news_img);
                // Each information entry must have at least one image, or get(0) throws; only the
                // first image is shown.
                Glide.with(content.getContext()).load(data.getImages().get(0)).into(image);
                who.setText(data.getFrom() + "   " + data.getElapseTime());
                content.setText(data.getTitle());
                filledRows++;
                // Stops at four because only four row ids exist; a fifth would index past
                // itemResorce.
                if (filledRows == 4) {
                    break;
                }
            }
        }
    }

    @Override
    public final void onContentADStatusChanged(ContentAdData data) {
    }

    @Override
    public final void onNoContentAD(int code) {
        Log.i("TX", "ONContentNo:" + code);
    }
}
