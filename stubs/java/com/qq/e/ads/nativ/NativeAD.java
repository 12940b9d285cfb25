// Stand-in for the Tencent GDT ads SDK (com.qq.e, not served). loadAD(count) answers on the main
// thread with count ads made from the position id (no fill for an empty id or count); nothing is
// fetched, and exposure and click reports go nowhere.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandIn;

import java.util.ArrayList;
import java.util.List;

public class NativeAD {
    private final String posId;
    private final NativeAdListener listener;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD(final int count) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (posId == null || posId.isEmpty() || count <= 0) {
                    listener.onNoAD(new AdError(5004, "no ad for position '" + posId + "'"));
                    return;
                }
                List<NativeADDataRef> ads = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    ads.add(new Ad(posId, i));
                }
                listener.onADLoaded(ads);
            }
        });
    }

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> list);

        void onNoAD(AdError error);

        void onADError(NativeADDataRef ad, AdError error);

        void onADStatusChanged(NativeADDataRef ad);
    }

    private static final class Ad implements NativeADDataRef {
        private final int index;
        private final int colour;
        private final String posId;

        Ad(String posId, int index) {
            this.posId = posId;
            this.index = index;
            this.colour = StandIn.colour(posId, index);
        }

        public String getTitle() {
            return "广告 " + (index + 1);
        }

        public String getDesc() {
            return "位置 " + posId + " 的第 " + (index + 1) + " 条广告";
        }

        public String getIconUrl() {
            return StandIn.image(colour, 16, 16);
        }

        public String getImgUrl() {
            return StandIn.image(colour, 64, 36);
        }

        public boolean isAPP() {
            return index % 2 == 0;
        }

        public int getAPPStatus() {
            return 0; // not installed
        }

        public int getProgress() {
            return 0;
        }

        public long getDownloadCount() {
            return 1000L * (index + 1);
        }

        public int getAPPScore() {
            return 3 + index % 3;
        }

        public double getAPPPrice() {
            return 0;
        }

        /**
         * Empty here; the GDT SDK reports the exposure, and onClicked opens the ad's landing page
         * or starts its download.
         */
        public void onExposured(View view) {
        }

        public void onClicked(View view) {
        }
    }
}
