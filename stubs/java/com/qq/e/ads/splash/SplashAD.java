// Stand-in for the Tencent GDT ads SDK (com.qq.e, not served). The splash shows a plain panel
// naming its position in the container, ticks each second for five seconds and is then dismissed;
// a tap on the panel reports a click, a tap on the skip view dismisses it at once. Nothing is
// fetched.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.StandIn;

public class SplashAD {
    private static final int SHOW_MS = 5000;
    private boolean dismissed;

    /**
     * fetchDelay is ignored and onNoAD is never called here; in the GDT SDK, fetchDelay bounds the
     * wait for an ad before onNoAD.
     */
    public SplashAD(Activity activity, ViewGroup container, View skip, String appId, String posId,
                    final SplashADListener listener, int fetchDelay) {
        TextView panel = new TextView(activity);
        panel.setText("广告 " + posId);
        panel.setGravity(Gravity.CENTER);
        panel.setBackgroundColor(StandIn.colour(posId, 0) | 0xFF000000);
        panel.setTextColor(Color.WHITE);
        panel.setOnClickListener(v -> listener.onADClicked());
        container.addView(panel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (skip != null) {
            skip.setOnClickListener(v -> dismiss(listener));
        }
        StandIn.post(listener::onADPresent);
        for (int left = SHOW_MS; left > 0; left -= 1000) {
            final int ms = left;
            StandIn.postDelayed(() -> {
                if (!dismissed) {
                    listener.onADTick(ms);
                }
            }, SHOW_MS - left);
        }
        StandIn.postDelayed(() -> dismiss(listener), SHOW_MS);
    }

    private void dismiss(SplashADListener listener) {
        if (!dismissed) {
            dismissed = true;
            listener.onADDismissed();
        }
    }
}
