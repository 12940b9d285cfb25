/*
 * Collects static helpers for screen metrics, unit conversion, bitmap decoding and scaling, and
 * for tearing down views and framework-held view references. Density, density dpi, screen width
 * and height, screen size and real height are read lazily from the default display and cached in
 * static fields, where zero or null means not yet computed. onConfigurationChanged clears the
 * first four so the next getter rereads the display, while the screen size and real height stay
 * cached. The hardware-acceleration and drawing-cache decisions are made once per process from
 * memory figures and kept in int flags. Every method that reads the display or system services
 * needs AppEnvironment.initEnvironment to have run first.
 */
package com.zenvivel.commons.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.zenvivel.commons.compat.ViewCompat2;
import com.zenvivel.commons.debug.DebugLog;
import com.zenvivel.commons.reflection.ReflectionUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * <br>功能简述:屏幕、视图相关的工具类
 */
public class ScreenUtils {
    /**
     * -1 means undecided; shouldEnableDrawingCache sets it to 1 or 0 on the first call, and
     * nothing here resets it.
     */
    static int drawingCacheFlag = -1;
    /**
     * -1 means undecided; shouldEnableHardwareAcceleration sets it to 1 or 0 on the first call,
     * and nothing here resets it.
     */
    static int hardwareAccelFlag = -1;
    /**
     * Zero marks the cache as empty; getDensity fills it and onConfigurationChanged zeroes it
     * again.
     */
    private static float density;
    private static int densityDpi;
    /**
     * Width always holds the shorter side and height the longer, whatever the orientation, because
     * refreshScreenSize swaps them.
     */
    private static int screenWidthPixels, screenHeightPixels;
    /**
     * Filled on the first getScreenSizeOfDevice call; onConfigurationChanged does not clear it.
     */
    private static double screenSizeInches;

    /**
     * 用于状态栏高度提取
     */
    private static Rect statusBarRect = new Rect();

    /**
     * 不按屏幕密度缩放地读取资源图片
     */
    public static Bitmap decodeBitmapWithoutScale(int resourceId) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled false keeps the pixel size stored in the resource instead of scaling it to the
        // screen density; the bitmap is then tagged with the screen dpi, so drawing code treats
        // its pixels as native.
        options.inScaled = false;

        Resources res = AppEnvironment.getApplicationContext().getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(res, resourceId, options);
        bitmap.setDensity(res.getDisplayMetrics().densityDpi);
        return bitmap;
    }

    /**
     * 根据屏幕比例将图像缩放
     */
    public static Bitmap decodeBitmap(Resources res, int resourceId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inDither = false;
        // inScaled lets the decoder scale from the resource's density bucket to the density of the
        // passed Resources; the result is then tagged with the application context's dpi rather
        // than that of res.
        options.inScaled = true;
        Bitmap bitmap = BitmapFactory.decodeResource(res, resourceId, options);

        bitmap.setDensity(AppEnvironment.getApplicationContext().getResources().getDisplayMetrics().densityDpi);
        return bitmap;
    }

    /**
     * 释放硬件加速的资源，需要谨慎调用。
     */
    public static void releaseHardwareAccelerationMemory() {

        // Devices that DeviceInfo reports as legacy return without doing anything; otherwise the
        // UI thread is checked before any reflective work.
        if (DeviceInfo.legacyDevices()) {
            return;
        }

        ThreadUtils.ensureUiThread();
        Class<?> WindowManagerGlobal_Class = ReflectionUtils.loadClassNoThrow(
                ScreenUtils.class.getClassLoader(), "android.view.WindowManagerGlobal");

        // Lookups use the NoThrow helpers, so a missing member leaves a null. A failed getInstance
        // call is caught and leaves instance null, which skips both trim steps and logs a line for
        // each.
        if (WindowManagerGlobal_Class != null) {
            Method getInstance = ReflectionUtils.findMethodNoThrow(WindowManagerGlobal_Class, "getInstance");
            Method trimLocalMemory = ReflectionUtils.findMethodNoThrow(WindowManagerGlobal_Class, "trimLocalMemory");

            Object instance = null;
            try {
                instance = getInstance.invoke(null, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (instance != null && trimLocalMemory != null) {
                try {
                    trimLocalMemory.invoke(instance, (Object[]) null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                DebugLog.logI("could not trim local memory");
            }

            Method startTrimMemory = ReflectionUtils.findMethodNoThrow(WindowManagerGlobal_Class, "startTrimMemory", int.class);
            Method endTrimMemory = ReflectionUtils.findMethodNoThrow(WindowManagerGlobal_Class, "endTrimMemory");

            if (instance != null && startTrimMemory != null && endTrimMemory != null) {

                try {
                    // The start and end calls run back to back with the argument 95; if
                    // startTrimMemory throws, endTrimMemory is not reached.
                    startTrimMemory.invoke(instance, 95);
                    endTrimMemory.invoke(instance, (Object[]) null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                DebugLog.logI("could not trim memory");
            }
        }
    }

    /**
     * Walks the whole view tree depth first, dropping each drawing cache and setting the layer
     * type to none through ViewCompat2; null children are skipped, and recursion depth equals tree
     * depth.
     */
    public static void destroyDrawingCache(View view) {
        ThreadUtils.ensureUiThread();
        if (view == null) {
            return;
        }
        view.destroyDrawingCache();
        ViewCompat2.setLayerType(view, View.LAYER_TYPE_NONE, null);

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int len = group.getChildCount();
            for (int i = 0; i < len; i++) {
                View subViewItem = group.getChildAt(i);
                if (subViewItem != null) {
                    destroyDrawingCache(subViewItem);
                }
            }
        }
    }

    /**
     * 清空系统输入法组件持有的View引用
     */
    public static void destroyIMM() {

        // Reads the static mInstance and nulls the manager's three view fields. A missing field,
        // an access failure or a null instance ends the method quietly at the first failing step,
        // and fields cleared before that step stay cleared.
        try {
            // use system classloader
            ClassLoader cl = ClassLoader.getSystemClassLoader();
            Class<?> clazz = cl
                    .loadClass("android.view.inputmethod.InputMethodManager");

            Field field = clazz.getDeclaredField("mInstance");
            field.setAccessible(true);
            Object imm = field.get(null);

            field = clazz.getDeclaredField("mCurRootView");
            field.setAccessible(true);
            field.set(imm, null);

            field = clazz.getDeclaredField("mServedView");
            field.setAccessible(true);
            field.set(imm, null);

            field = clazz.getDeclaredField("mNextServedView");
            field.setAccessible(true);
            field.set(imm, null);

        } catch (ClassNotFoundException e) {

        } catch (SecurityException e) {

        } catch (IllegalArgumentException e) {

        } catch (IllegalAccessException e) {

        } catch (NoSuchFieldException e) {

        } catch (NullPointerException e) {
        }

    }

    /**
     * 尽力销毁view的方法，通过反射手动null掉Context和父View的引用
     * <p>
     * 注意：View被摧毁后应该尽量不再使用
     *
     */
    public static void destroyView(View view) {

        if (view == null) {
            return;
        }

        // Clears mContext and mParent first; because the second try block is separate, the
        // teardown below still runs if this reflection fails.
        try {
            ClassLoader cl = ClassLoader.getSystemClassLoader();
            Class<?> clazz = cl.loadClass("android.view.View");

            Field field = clazz.getDeclaredField("mContext");
            field.setAccessible(true);
            field.set(view, null);

            field = clazz.getDeclaredField("mParent");
            field.setAccessible(true);
            field.set(view, null);

        } catch (ClassNotFoundException e) {

        } catch (SecurityException e) {

        } catch (IllegalArgumentException e) {

        } catch (IllegalAccessException e) {

        } catch (NoSuchFieldException e) {

        } catch (NullPointerException e) {
        }

        // Any exception in this block stops the remaining steps for this view and its children
        // without a trace.
        try {
            view.setVisibility(View.GONE);
            view.destroyDrawingCache();
            ViewCompat2.setLayerType(view, View.LAYER_TYPE_NONE, null);

            if (view.getBackground() != null) {
                view.setBackgroundDrawable(null);
            }

            view.setAnimation(null);
            view.setOnFocusChangeListener(null);
            view.setOnKeyListener(null);
            view.setOnLongClickListener(null);
            view.setOnTouchListener(null);

            // AdapterView throws from setOnClickListener, so that call is skipped for adapter
            // views.
            if (!(view instanceof AdapterView)) {
                view.setOnClickListener(null);
            }

            // Plain ViewGroups are emptied recursively, with each child destroyed before
            // removeAllViews detaches them all; adapter views are not recursed into and instead
            // lose their adapter and item listeners.
            if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
                ViewGroup group = (ViewGroup) view;
                int len = group.getChildCount();
                for (int i = 0; i < len; i++) {
                    View subViewItem = group.getChildAt(i);
                    if (subViewItem != null) {
                        destroyView(subViewItem);
                    }
                }
                group.removeAllViews();

            } else if (view instanceof AdapterView) {
                AdapterView<?> adpView = (AdapterView<?>) view;
                adpView.setAdapter(null);
                adpView.setAnimation(null);
                adpView.setOnItemClickListener(null);
                adpView.setOnItemSelectedListener(null);
                adpView.setOnItemLongClickListener(null);
            }

        } catch (Exception e) {
            // ignore the exception and exit the method
        }
    }

    /**
     * Converts DIP unit to screen unit
     */
    public static int dipToPx(int dipValue) {
        // Rounds to the nearest integer by adding 0.5 before truncating; e.g. 3 dip at density 1.5
        // gives 4.5 + 0.5 = 5.0, so 5.
        return (int) ((dipValue) * getDensity() + 0.5f);
    }

    /**
     * Converts DIP unit to screen unit
     */
    public static float dipToPxFloat(int dipValue) {
        // Adds the same 0.5 offset but keeps the fraction, so the result is 0.5 above the exact
        // product; e.g. 10 dip at density 2.0 gives 20.5.
        return (dipValue) * getDensity() + 0.5f;
    }

    /**
     * 尝试禁用硬件加速的方法，如果不能禁用则不会做任何事情
     */
    public static void disableHardwareAcceleration() {
        // 2.3以及下的系统，直接过
        if (android.os.Build.VERSION.SDK_INT <= 10) {
            // API level 10 and below return at once; above that, HardwareRenderer.disable(true) is
            // invoked reflectively and any failure is swallowed.
            return;
        }

        try {
            // use system classloader
            ClassLoader cl = ClassLoader.getSystemClassLoader();
            Class<?> clazz = cl.loadClass("android.view.HardwareRenderer");

            if (clazz != null) {
                Method m = clazz.getDeclaredMethod("disable", boolean.class);
                m.setAccessible(true);
                m.invoke(null, true);
            }

        } catch (SecurityException e) {
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
    }

    /**
     * 获得应用程序密度,换算时加0.5是为了完成四舍五入取整
     */
    public static float getDensity() {
        // Read from the default display on first use and after onConfigurationChanged; the method
        // is not synchronized, so simultaneous first calls may each query the display.
        if (density == 0) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) AppEnvironment.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            density = displayMetrics.density;
        }
        return density;
    }

    /**
     * 获取系统DensityDpi
     */
    public static int getDensityDpi() {
        // Cached the same way as density and cleared by onConfigurationChanged.
        if (densityDpi == 0) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) AppEnvironment.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            densityDpi = displayMetrics.densityDpi;
        }
        return densityDpi;
    }

    /**
     * 刷新屏幕的宽高数据，宽取较短边，高取较长边
     */
    private synchronized static void refreshScreenSize() {
        // Swaps the sides when the display reports landscape; e.g. 1920x1080 becomes width 1080
        // and height 1920.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) AppEnvironment.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidthPixels = displayMetrics.widthPixels;
        screenHeightPixels = displayMetrics.heightPixels;

        if (screenHeightPixels < screenWidthPixels) {
            int tmp = screenHeightPixels;
            screenHeightPixels = screenWidthPixels;
            screenWidthPixels = tmp;
        }
    }

    public static int getScreenWidthPixels() {
        // Either getter refreshes both sides whenever its own value is zero.
        if (screenWidthPixels == 0) {
            refreshScreenSize();
        }
        return screenWidthPixels;
    }

    public static int getScreenHeightPixels() {
        if (screenHeightPixels == 0) {
            refreshScreenSize();
        }
        return screenHeightPixels;
    }

    /**
     * Converts ScreenPixel unit to dip
     */
    public static int pxToDip(int pxValue) {
        // Divides by density and rounds half up; e.g. 46 px at density 1.5 gives 30.67 + 0.5 =
        // 31.17, so 31.
        return (int) (pxValue / getDensity() + 0.5f);
    }

    /**
     * 图片缩放

     * @param width   目标宽
     * @param height  目标高
     * @param config  目标文件的config
     * @return 缩放后的图片
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, Bitmap.Config config) {
        // Returns null for a null or recycled input and the same object when the size already
        // matches; when width, height or config is invalid, the input comes back unchanged and
        // unrecycled.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }

        if (bitmap != null && width > 0 && height > 0 && config != null) {
            // Draws the whole source into the whole target with dithering and antialiasing,
            // stretching it if the aspect ratios differ. The source is then recycled, so callers
            // must not use the passed bitmap once a scaled copy is returned.
            Bitmap scaledBitmap = Bitmap.createBitmap(width, height, config);
            scaledBitmap.setDensity(bitmap.getDensity());
            Canvas canvas = new Canvas(scaledBitmap);
            Paint paint = new Paint();
            paint.setDither(true);
            paint.setAntiAlias(true);
            Rect rectSrc = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Rect rectDst = new Rect(0, 0, width, height);
            canvas.drawBitmap(bitmap, rectSrc, rectDst, paint);
            bitmap.recycle();
            return scaledBitmap;
        }

        return bitmap;
    }

    /**
     * 设置View的DrawingParameters
     *
     */
    public static void setDrawingParameters(View view, boolean cache) {
        if (view != null) {
            // One flag drives every setting: true enables drawing and caching, false marks the
            // view as neither drawing nor caching, and ViewGroups also get always-drawn-with-cache
            // set to match.
            view.setWillNotDraw(!cache);
            view.setDrawingCacheEnabled(cache);
            view.setWillNotCacheDrawing(!cache);

            if (view instanceof ViewGroup) {
                ((ViewGroup) view).setAlwaysDrawnWithCacheEnabled(cache);
            }
        }
    }

    /*
     * Decides if drawing cache is usable
     */
    public static boolean shouldEnableDrawingCache() {

        // Decided once per process. The drawing cache is considered only when hardware
        // acceleration is rejected. Below API 11 it needs more than 256 MB of physical memory and
        // a memory class of at least 24 MB; from API 11 it needs more than 320 MB and at least 32
        // MB. E.g. API 10 with 512 MB and class 24 gives true.
        if (drawingCacheFlag < 0) {
            boolean ret = false;
            if (!ScreenUtils.shouldEnableHardwareAcceleration()) {
                // basic criteria: physical memory and app memory class
                ActivityManager am = (ActivityManager) AppEnvironment.getApplicationContext()
                        .getSystemService(Context.ACTIVITY_SERVICE);
                int appMemQuota = am.getMemoryClass();
                if (android.os.Build.VERSION.SDK_INT < 11) {
                    if (DeviceInfo.getPhysicalMemoryKBs() > 256 * 1024 && appMemQuota >= 24) {
                        ret = true;
                    }
                } else {
                    if (DeviceInfo.getPhysicalMemoryKBs() > 320 * 1024 && appMemQuota >= 32) {
                        ret = true;
                    }
                }
            }

            drawingCacheFlag = ret ? 1 : 0;
        }

        return drawingCacheFlag > 0;

    }

    /*
     * Decides if hardware acceleration is usable or not
     */
    public static boolean shouldEnableHardwareAcceleration() {

        if (hardwareAccelFlag < 0) {
            // basic criteria: physical memory, app memory class and available memory
            ActivityManager am = (ActivityManager) AppEnvironment.getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Starts at 0 and becomes 1 only with API 11+, more than 320 MB of physical memory, a
            // memory class of at least 48 MB and more than 32 MB available at that moment; that
            // first snapshot decides for the rest of the process.
            hardwareAccelFlag = 0;

            if (android.os.Build.VERSION.SDK_INT >= 11
                    && DeviceInfo.getPhysicalMemoryKBs() > 320 * 1024) {
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                int appMemQuota = am.getMemoryClass();

                if (appMemQuota >= 48) {
                    am.getMemoryInfo(info);
                    if (info.availMem > 32 * 1024 * 1024) {
                        hardwareAccelFlag = 1;
                    }
                }
            }
        }

        return hardwareAccelFlag > 0;
    }

    /**
     * Converts SP to screen unit
     */
    public static int spToPx(float spValue) {
        // Multiplies by the display density only, so the user's font scale does not affect the
        // result; e.g. 14 sp at density 2.0 gives 28.5, so 28.
        return (int) (spValue * getDensity() + 0.5f);
    }

    /**
     * 获取状态栏高度
     *
     * @param activity
     * @return
     */
    public static int getStatusBarHeight(Activity activity) {
        if (activity != null) {
            // Fills the shared statusBarRect with the window's visible frame and takes its top as
            // the status bar height; a null activity or a non-positive top gives 0.
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(statusBarRect);
            return statusBarRect.top > 0 ? statusBarRect.top : 0;
        }

        return 0;
    }

    /**
     * 配置有更改时调用，外部需调用，以刷新screen的宽高
     */
    public static void onConfigurationChanged(Configuration configuration) {
        // Resets only these four lazily read values; screenSizeInches, realHeight and the two
        // flags keep their cached values.
        density = 0;
        densityDpi = 0;
        screenWidthPixels = 0;
        screenHeightPixels = 0;

    }

    /**
     * 获取物理屏幕尺寸
     */
    public static double getScreenSizeOfDevice() {
        if (screenSizeInches == 0) {
            int width = ScreenUtils.getScreenWidthPixels();
            int height = ScreenUtils.getScreenHeightPixels();
            float density = ScreenUtils.getDensity();
            // Divides the pixel diagonal by 160 times density; e.g. 1080x1920 at density 3.0 gives
            // about 2202.9 / 480 ≈ 4.59 inches.
            screenSizeInches = Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2)) / (160 * density);
        }
        return screenSizeInches;
    }

    /**
     * Null until getRealHeight computes it; nothing resets it afterward.
     */
    private static Integer realHeight;

    /**
     * 获取屏幕的真实高度
     */
    @SuppressLint("NewApi")
    public static int getRealHeight() {
        if (realHeight == null) {
            Display display = ((WindowManager) AppEnvironment.getApplicationContext().getSystemService(
                    Context.WINDOW_SERVICE)).getDefaultDisplay();
            if (realHeight != null && realHeight != -1) {
                return realHeight;
            }

            boolean isHorizontal = false;
            // A rotation of 90 or 270 means the device is sideways, so the physical height is the
            // width the display reports.
            int rotation = display.getRotation();
            if (rotation == Surface.ROTATION_90
                    || rotation == Surface.ROTATION_270) {
                isHorizontal = true;
            }

            Point realSize = new Point();
            // API 17+ uses getRealSize. Older levels call getRawWidth or getRawHeight
            // reflectively, and when that throws they fall back to getSize, which may leave out
            // system decorations.
            if (Build.VERSION.SDK_INT >= 17) {
                display.getRealSize(realSize);
                realHeight = isHorizontal ? realSize.x : realSize.y;
            } else {
                try {
                    Method method = null;
                    String methodName = isHorizontal ? "getRawWidth"
                            : "getRawHeight";
                    method = Display.class.getMethod(methodName);
                    realHeight = (Integer) method.invoke(display);
                } catch (Exception e1) {
                    display.getSize(realSize);
                    realHeight = isHorizontal ? realSize.x : realSize.y;
                }
            }

            // A null or zero result falls back to the longer screen side from
            // getScreenHeightPixels.
            if (realHeight == null || realHeight == 0) {
                realHeight = getScreenHeightPixels();
            }
        }
        return realHeight;
    }
}
