// Stand-in for the Tencent GDT ads SDK (com.qq.e, not served): kinds of content-feed entries.
package com.qq.e.ads;

public enum ContentAdType {
    AD, INFORMATION
}
