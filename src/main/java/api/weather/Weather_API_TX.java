/*
 * Declares the weather app's native ad load, which answers with API_TX_NativeBean items or a bare
 * failure, and finds the implementation by name.
 */
package api.weather;

import android.content.Context;

import api.ApiLocator;
import api.bean.API_TX_NativeBean;

import java.util.ArrayList;

/**
 * Native ads for the weather app. The implementation is named by clazz.
 */
public abstract class Weather_API_TX {

    /**
     * Read only while nothing is cached. It must name a Weather_API_TX subclass.
     */
    public static String clazz = "api.weather.TX_weather";
    private static final ApiLocator<Weather_API_TX> locator = new ApiLocator<>(Weather_API_TX.class);

    public static Weather_API_TX getInstance() {
        return locator.get(clazz);
    }

    public abstract void loadGDT(Context context, int count, String appId, String posId, LoadGDTCallBack callBack);

    public interface LoadGDTCallBack {
        void onGDTLoadSuccessed(ArrayList<API_TX_NativeBean> list);

        void onGDTLoadFailed();
    }
}
