/*
 * Small window helpers: they toggle the force-not-fullscreen window flag, show a toast, and open
 * the notification shade by calling a hidden StatusBarManager method through reflection.
 */
package com.zenvivel.weather.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ScreenUtils {
    public static void forceNotFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    public static void clearForceNotFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    public static void toast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void expandNotificationPanel(Context context) {
        Method method = null;
        // The status bar service is looked up by its string name and later passed as the receiver
        // of the reflected call.
        Object service = context.getSystemService("statusbar");
        Class statusBarManagerClass = null;
        try {
            statusBarManagerClass = Class.forName("android.app.StatusBarManager");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            // Above API 16 the method is expandNotificationsPanel; API 16 and older use expand.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                method = statusBarManagerClass.getMethod("expandNotificationsPanel");
            } else {
                method = statusBarManagerClass.getMethod("expand");
            }
        } catch (NoSuchMethodException e2) {
            e2.printStackTrace();
            // If the method is missing, the panel is simply not opened.
            return;
        }
        // setAccessible is applied before invoke; failures during the call are printed and
        // ignored.
        method.setAccessible(true);
        try {
            method.invoke(service);
        } catch (IllegalArgumentException e3) {
            e3.printStackTrace();
        } catch (IllegalAccessException e4) {
            e4.printStackTrace();
        } catch (InvocationTargetException e5) {
            e5.printStackTrace();
        }
    }
}
