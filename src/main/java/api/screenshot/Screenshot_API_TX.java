/*
 * Declares the screenshot tool's ads: a native load answered with API_TX_NativeBean items, and a
 * banner whose view loadBanner returns while its events arrive through LoadBannerCallBack. It has
 * no locator of its own.
 */
package api.screenshot;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import api.bean.API_TX_NativeBean;

import java.util.ArrayList;

/**
 * Native and banner ads of the screenshot tool (TX_Screenshot).
 */
public abstract class Screenshot_API_TX {

    public abstract void loadNative(Context context, int count, String appId, String posId, LoadNativeCallBack callBack);

    public abstract View loadBanner(Activity activity, String appId, String posId, LoadBannerCallBack callBack);

    public abstract void bannerDestroy();

    public interface LoadNativeCallBack {
        void onNativeSuccessed(ArrayList<API_TX_NativeBean> list);

        void onNoNative();

        void onNativeError(String code, String msg);

        /**
         * Called with the one ad whose status changed, not the whole list.
         */
        void onNativeStatusChanged(API_TX_NativeBean bean);
    }

    public interface LoadBannerCallBack {
        void onBannerReceiv();

        void onNoBanner(String code, String msg);

        void onBannerClicked();

        void onBannerExposure();
    }
}
