/*
 * Declares the apply feed: loadApplyGDT requests count ads for an app and position id and answers
 * through NativeGDTCallBack.
 */
package api.beautyC.importTX;

import android.content.Context;

import api.beautyC.importTX.bean.SDKBeanAPI_NativeData;

import java.util.ArrayList;
import java.util.List;

/**
 * The beauty center's "apply" feed of native ads.
 */
public abstract class TXapplyAPI_beauC {

    public abstract ArrayList<SDKBeanAPI_NativeData> getnativeGDTDataRefapplyList();

    public abstract void loadApplyGDT(Context context, String appId, String posId, int count, NativeGDTCallBack callBack);

    /**
     * The stream feed's callback extends this one, so one listener can serve both feeds.
     */
    public interface NativeGDTCallBack {
        void onGDTLoaded(List list);

        void onNoGDT();

        void onGDTError();

        void onGDTStatusChanged(Object object);
    }
}
