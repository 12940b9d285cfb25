// Stand-in for the Tencent GDT ads SDK (com.qq.e, not served): banner events.
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

public abstract class AbstractBannerADListener {
    public abstract void onADReceiv();

    public abstract void onNoAD(AdError error);

    public void onADClicked() {
    }

    public void onADExposure() {
    }
}
