// Stand-in for the Tencent GDT ads SDK (com.qq.e, not served). loadAD() shows a plain strip naming
// the position and reports it received and exposed on the main thread; a tap reports a click.
// Nothing is fetched, and the strip does not rotate.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.StandIn;

public class BannerView extends FrameLayout {
    private final String posId;
    private AbstractBannerADListener listener;
    private boolean destroyed;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        this.posId = posId;
    }

    /**
     * Ignored here, so the strip never changes; the GDT banner rotates its ad every given number
     * of seconds.
     */
    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        StandIn.post(() -> {
            if (destroyed) {
                return;
            }
            TextView strip = new TextView(getContext());
            strip.setText("广告 " + posId);
            strip.setGravity(Gravity.CENTER);
            strip.setTextColor(Color.WHITE);
            strip.setBackgroundColor(StandIn.colour(posId, 0) | 0xFF000000);
            addView(strip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            strip.setOnClickListener(v -> listener.onADClicked());
            listener.onADReceiv();
            listener.onADExposure();
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
