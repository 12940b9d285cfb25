/*
 * Keeps three resource ids from its setters and applies them to a new NativeAdDialog on each
 * showWordLinkDialog call. Any id never set stays 0.
 */
package com.zenvivel.weather.util;

import android.app.Activity;
import android.view.View;

import api.bean.API_TX_NativeBean;

/** Shows a native ad in a NativeAdDialog with the background and buttons it was given. */
public final class AdDialogManager {
    /**
     * Ids are reused for every dialog shown until a setter changes them.
     */
    private int adBackground;
    private int cancelImage;
    private int downloadButton;

    public void setAdBackgrand(int resId) {
        adBackground = resId;
    }

    public void setCancleImgRes(int resId) {
        cancelImage = resId;
    }

    public void setDownloadBtnRes(int resId) {
        downloadButton = resId;
    }

    public void showWordLinkDialog(Activity activity, API_TX_NativeBean adBean, View.OnClickListener onMoreClick) {
        // The dialog is initialised first, then given its backgrounds, and shown only at the end.
        NativeAdDialog dialog = new NativeAdDialog(activity);
        dialog.initDialog();
        dialog.setAdBg(adBackground);
        dialog.setCancleBg(cancelImage);
        dialog.setDownloadBtnBg(downloadButton);
        dialog.showAdView(activity, adBean, onMoreClick);
    }
}
