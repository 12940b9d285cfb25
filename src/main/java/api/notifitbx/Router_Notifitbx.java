/*
 * Declares the notification toolbox's two calls, each given the activity, and finds the
 * implementation by name through ApiLocator.
 */
package api.notifitbx;

import android.app.Activity;

import api.ApiLocator;

/**
 * The notification toolbox. The implementation is named by clazz; while it is not built into the
 * app, getInstance() answers null and the toolbox stays off.
 */
public abstract class Router_Notifitbx {

    /**
     * Read only while nothing is cached. It must name a Router_Notifitbx subclass.
     */
    public static String clazz = "com.dt.idobox.KNotifiElf";
    private static final ApiLocator<Router_Notifitbx> locator = new ApiLocator<>(Router_Notifitbx.class);

    public static Router_Notifitbx getInstance() {
        return locator.get(clazz);
    }

    public abstract void initPlatform(Activity activity);

    public abstract void showINotification(Activity activity);
}
