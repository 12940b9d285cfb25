/*
 * Declares a splash ad shown into a container, with a listener for shown, dismissed, failed and
 * clicked, and finds its implementation by name.
 */
package api.compass;

import android.content.Context;
import android.view.ViewGroup;

import api.ApiLocator;

/**
 * The Baidu splash ad. No implementation is built into this app, so getInstance() answers null
 * and the splash skips this SDK.
 */
public abstract class API_BdAd {

    /**
     * Read only while nothing is cached, so a new name set before a successful lookup is the one
     * used.
     */
    public static String clazz = "api.compass.Bd_Ad";
    private static final ApiLocator<API_BdAd> locator = new ApiLocator<>(API_BdAd.class);

    public static API_BdAd getInstance() {
        return locator.get(clazz);
    }

    public abstract void SplashAd(Context context, ViewGroup container, SplashListener listener, String adId,
                                  boolean canClick);

    public interface SplashListener {
        void onAdPresent();

        void onAdDismissed();

        void onAdFailed(String error);

        void onAdClick();
    }
}
