/*
 * Shows a native ad in a centered dialog. initDialog must come first: it inflates the layout,
 * binds the views and shows the dialog, while showAdView later fills in the ad and wires the
 * buttons. The style setters skip any view that is not yet bound, so calling them before
 * initDialog does nothing. The download and close listeners both end in dismissDialog, which drops
 * the dialog, activity and image references.
 */
package com.zenvivel.weather.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.bean.API_TX_NativeBean;

import com.bumptech.glide.Glide;
import com.zenvivel.weather.R;

public final class NativeAdDialog {
    private Dialog dialog;

    private ImageView logoImage;
    private ImageView posterImage;
    private TextView nameText;
    private TextView sizeText;
    private TextView descText;
    private Button downloadBtn;
    private Button closeBtn;

    private RelativeLayout adBackground;
    private RelativeLayout adLoadContainer;
    private RelativeLayout adContainer;

    private Button moreBtn;

    /**
     * Package-visible so DownloadClickListener can read it for analytics; it becomes null after
     * dismissDialog.
     */
    Activity activity;

    public NativeAdDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * 初始化广告界面
     */
    public final void initDialog() {
        dialog = new Dialog(activity, R.style.gdt_native_dialog);
        // setCancelable(true) lets the back key close the dialog, and that path does not call
        // dismissDialog.
        dialog.setCancelable(true);

        View view = LayoutInflater.from(activity).inflate(R.layout.ido_gdt_dialog_native_layout, null);
        adBackground = (RelativeLayout) view.findViewById(R.id.gdt_native_ad_background);
        adLoadContainer = (RelativeLayout) view.findViewById(R.id.native_ad_load_container);
        adContainer = (RelativeLayout) view.findViewById(R.id.ad_container);

        logoImage = (ImageView) view.findViewById(R.id.img_logo);
        posterImage = (ImageView) view.findViewById(R.id.img_poster);
        nameText = (TextView) view.findViewById(R.id.text_name);
        sizeText = (TextView) view.findViewById(R.id.text_size);
        descText = (TextView) view.findViewById(R.id.text_desc);
        downloadBtn = (Button) view.findViewById(R.id.btn_download);
        moreBtn = (Button) view.findViewById(R.id.btn_more);
        closeBtn = (Button) view.findViewById(R.id.close_btn);


        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // The attributes are read and written back unchanged; the centering comes from setGravity
        // alone.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    public final void dismissDialog() {
        // Expects initDialog to have run since the last dismissal, because dialog is set to null
        // right after this call.
        dialog.dismiss();
        dialog = null;
        if (activity != null) {
            activity = null;
        }

        if (logoImage != null) {
            logoImage.setBackgroundResource(0);
            logoImage.setImageBitmap(null);
            logoImage = null;
        }

        if (posterImage != null) {
            posterImage.setImageBitmap(null);
            posterImage = null;
        }
    }

    public final void setDownloadBtnTextSize(int size) {
        if (downloadBtn != null) {
            downloadBtn.setTextSize(size);
        }
    }

    public final void setDownloadBtnTextColor(int color) {
        if (downloadBtn != null) {
            downloadBtn.setTextColor(color);
        }
    }

    public final void setAdBg(int resId) {
        if (adBackground != null) {
            adBackground.setBackgroundResource(resId);
        }
    }

    public final void setCancleBg(int resId) {
        if (closeBtn != null) {
            closeBtn.setBackgroundResource(resId);
        }
    }

    public final void setDownloadBtnBg(int resId) {
        if (downloadBtn != null) {
            downloadBtn.setBackgroundResource(resId);
        }
    }

    /**
     * 展示广告
     */
    public final void showAdView(Context context, final API_TX_NativeBean adBean, View.OnClickListener onMoreClick) {
        // The loading placeholder is hidden even when no ad data is given.
        adLoadContainer.setVisibility(View.GONE);
        // logoImage is set by initDialog and nulled by dismissDialog, so this check also skips
        // filling a dismissed dialog.
        if (logoImage != null && adBean != null) {
            Glide.with(context).load(adBean.getImgUrl()).into(posterImage);
            nameText.setText(adBean.getTitle());
            // Shows the download count; e.g. 1200 renders as "下载数:1200次".
            sizeText.setText("下载数:" + adBean.getDownloadCount() + "次");
            descText.setText(adBean.getDesc());
            downloadBtn.setText(appStatus(adBean));
            // Reports the exposure of adContainer to the ad bean once the content has been filled
            // in.
            adBean.onExposured(adContainer);
            // Listeners are replaced on each call, so only the latest bean receives download
            // clicks.
            downloadBtn.setOnClickListener(new DownloadClickListener(this, adBean));
            closeBtn.setOnClickListener(new DismissClickListener(this));
            moreBtn.setOnClickListener(onMoreClick);
        }
    }

    /**
     * @param item 广告数据
     * @return 填充按钮文字
     */
    private String appStatus(final API_TX_NativeBean item) {
        if (item == null) {
            return "……";
        }
        if (item.isAPP()) { // если приложение
            final int status = item.getAPPStatus();
            // Maps the app status to the button label: 0 download, 1 launch, 2 update, 4
            // downloading with a percentage, 8 install, 16 retry after a failure.
            switch (status) {
                case 0:
                    return "点击下载";
                case 1:
                    return "点击启动";
                case 4:
                    // E.g. progress 37 gives "下载中37%".
                    return "下载中" + item.getProgress() + "%";
                case 8:
                    return "点击安装";
                case 16:
                    return "下载失败,点击重试";
                case 2:
                    return "点击更新";
                // Unknown statuses and non-app ads both fall back to the "view details" label.
                default:
                    return "查看详情";
            }
        } else {
            return "查看详情";
        }
    }

}
