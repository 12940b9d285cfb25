// Stand-in for the Tencent GDT ads SDK (com.qq.e, not served): banner sizes.
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
