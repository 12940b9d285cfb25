// Stand-in for the Tencent GDT ads SDK (com.qq.e, not served): one content-feed entry.
package com.qq.e.ads.contentad;

import com.qq.e.ads.ContentAdType;

public interface ContentAdData {
    ContentAdType getType();
}
