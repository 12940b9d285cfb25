/*
 * Declares a splash ad drawn into a container with a skip view the caller supplies, reporting
 * through SplashListener, and finds the implementation by name.
 */
package api.splash;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import api.ApiLocator;

/**
 * The GDT splash ad. The implementation is named by clazz.
 */
public abstract class Splash_API_TX {

    /**
     * Read only while nothing is cached. It must name a Splash_API_TX subclass, or getInstance
     * answers null.
     */
    public static String clazz = "api.splash.TX_Splash";
    private static final ApiLocator<Splash_API_TX> locator = new ApiLocator<>(Splash_API_TX.class);

    public static Splash_API_TX getInstance() {
        return locator.get(clazz);
    }

    public abstract void SplashTx(Context context, ViewGroup container, TextView skip, SplashListener listener,
                                  String appId, String posId);

    public interface SplashListener {
        void onClick();

        void onDismissed();

        void onPresent();

        void onFailed(String error);
    }
}
