/*
 * Declares a splash ad started from a context alone, with a call to leave it, and finds the
 * implementation by name through ApiLocator.
 */
package api.splash;

import android.content.Context;

import api.ApiLocator;

/**
 * The OPPO splash ad. No implementation is built into this app, so getInstance() answers null
 * and the splash skips this SDK.
 */
public abstract class Splash_API_OPPO {

    /**
     * Read only while nothing is cached, so a new name set before a successful lookup is the one
     * used.
     */
    public static String clazz = "api.splash.OPPO_Splash";
    private static final ApiLocator<Splash_API_OPPO> locator = new ApiLocator<>(Splash_API_OPPO.class);

    public static Splash_API_OPPO getInstance() {
        return locator.get(clazz);
    }

    public abstract void SplashOPPO(Context context, SplashListener listener, String appId, String posId);

    public abstract void SplashOPPOExit(Context context);

    public interface SplashListener {
        void onShow();

        void onDismissed();

        void onFailed(String error);

        void onClick();
    }
}
