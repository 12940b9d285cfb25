/*
 * Declares the single call that opens the H5 toolbox and finds its implementation by name through
 * ApiLocator.
 */
package api.h5tbx;

import android.content.Context;

import api.ApiLocator;

/**
 * Opens the H5 toolbox. The implementation is named by clazz; while it is not built into the app,
 * getInstance() answers null and the entries stay off.
 */
public abstract class Router_H5tbx {

    /**
     * Read only while nothing is cached. It must name a Router_H5tbx subclass.
     */
    public static String clazz = "com.dt.h5toolbox.Kh5elf";
    private static final ApiLocator<Router_H5tbx> locator = new ApiLocator<>(Router_H5tbx.class);

    public static Router_H5tbx getInstance() {
        return locator.get(clazz);
    }

    /** jumpType: 0 from inside the app, 1 from the notification */
    public abstract void jump2H5Box(Context context, int jumpType);
}
