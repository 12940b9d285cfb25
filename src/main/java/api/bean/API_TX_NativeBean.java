/*
 * The contract a screen uses to show one native ad: title, description, icon and image URLs, the
 * app fields (status, progress, downloads, score, price), and the shown and clicked reports, each
 * given the ad's view.
 */
package api.bean;

import android.view.View;

/**
 * One native ad, whatever SDK served it: what it shows, its app status, and the exposure and
 * click reports. GDT_NativeBean is the implementation.
 */
public interface API_TX_NativeBean {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    boolean isAPP();

    void onExposured(View view);

    void onClicked(View view);

    int getAPPStatus();

    int getProgress();

    long getDownloadCount();

    int getAPPScore();

    double getAPPPrice();
}
