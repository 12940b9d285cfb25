/*
 * Declares the waterfall feed and finds its implementation through ApiLocator; its loading and
 * callbacks match the apply feed.
 */
package api.beautyC.importTX;

import android.content.Context;

import api.ApiLocator;
import api.beautyC.importTX.bean.SDKBeanAPI_NativeData;

import java.util.ArrayList;

/**
 * The beauty center's waterfall feed of native ads. The implementation is named by clazz.
 */
public abstract class TXstreamAPI_beauC {

    /**
     * Read only while nothing is cached. The named class must extend TXstreamAPI_beauC, or
     * getInstance answers null.
     */
    public static String clazz = "api.beautyC.importGDT.GDTstream_beauC";
    private static final ApiLocator<TXstreamAPI_beauC> locator = new ApiLocator<>(TXstreamAPI_beauC.class);

    public static TXstreamAPI_beauC getInstance() {
        return locator.get(clazz);
    }

    public abstract ArrayList<SDKBeanAPI_NativeData> getnativeADDataRefStreamList();

    public abstract void loadStreamGDT(Context context, String appId, String posId, int count, NativeGDTCallBack callBack);

    /** the same callback as the apply feed */
    public interface NativeGDTCallBack extends TXapplyAPI_beauC.NativeGDTCallBack {
    }
}
