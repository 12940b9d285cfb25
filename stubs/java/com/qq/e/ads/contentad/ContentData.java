// Stand-in for the Tencent GDT ads SDK (com.qq.e, not served): a news entry of the content feed.
package com.qq.e.ads.contentad;

import android.view.View;

import java.util.List;

public interface ContentData extends ContentAdData {
    String getTitle();

    String getFrom();

    String getElapseTime();

    List<String> getImages();

    void onExpouse(View view);

    void onClick(View view);
}
