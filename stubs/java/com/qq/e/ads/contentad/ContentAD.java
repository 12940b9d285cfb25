// Stand-in for the Tencent GDT ads SDK (com.qq.e, not served). loadAD(page, channel, manual)
// answers on the main thread with six entries made from the channel and page, every third one an
// ad and the rest news; nothing is fetched, and exposure and click reports go nowhere.
package com.qq.e.ads.contentad;

import android.content.Context;
import android.view.View;

import com.qq.e.ads.ContentAdType;
import com.qq.e.comm.util.StandIn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContentAD {
    private final ContentADListener listener;

    public ContentAD(Context context, String appId, String posId, ContentADListener listener) {
        this.listener = listener;
    }

    public void loadAD(final int page, final int channel, boolean manual) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (page <= 0) {
                    listener.onNoContentAD(5004);
                    return;
                }
                List<ContentAdData> list = new ArrayList<>();
                for (int i = 0; i < 6; i++) {
                    list.add(new Entry(page, channel, i));
                }
                listener.onContentADLoaded(list);
            }
        });
    }

    public interface ContentADListener {
        void onContentADLoaded(List<ContentAdData> list);

        void onNoContentAD(int code);

        void onContentADStatusChanged(ContentAdData data);

        void onContentADError(ContentAdData data, int code);

        void onADVideoLoaded(ContentAdData data);
    }

    private static final class Entry implements ContentData {
        private final int page, channel, index;

        Entry(int page, int channel, int index) {
            this.page = page;
            this.channel = channel;
            this.index = index;
        }

        public ContentAdType getType() {
            return index % 3 == 2 ? ContentAdType.AD : ContentAdType.INFORMATION;
        }

        public String getTitle() {
            return "频道 " + channel + " 第 " + page + " 页 第 " + (index + 1) + " 条";
        }

        public String getFrom() {
            return "频道 " + channel;
        }

        public String getElapseTime() {
            return (index + 1) * 10 + "分钟前";
        }

        public List<String> getImages() {
            return Collections.singletonList(StandIn.image(StandIn.colour("c" + channel, index), 48, 32));
        }

        /**
         * Empty here; in the GDT SDK these report the entry's exposure and handle the tap.
         */
        public void onExpouse(View view) {
        }

        public void onClick(View view) {
        }
    }
}
