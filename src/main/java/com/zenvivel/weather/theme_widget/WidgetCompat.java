/*
 * Detects devices whose Build.DEVICE is in a fixed list and, for them, switches to a smaller
 * widget layout and a horizontal scale factor below 1. All other devices get the normal layout and
 * a factor of 1.0. The mode is fixed in the constructor and never changes.
 */
package com.zenvivel.weather.theme_widget;

import android.content.Context;
import android.os.Build;

import com.zenvivel.weather.R;

/**
 * 处理Widget的兼容性问题
 */

public final class WidgetCompat {
    private final int falseValue = 0;
    private final int trueValue = 1;
    /**
     * Holds trueValue for listed devices and falseValue otherwise.
     */
    private int compatMode;
    private String[] compatDevices = new String[]{"NX507J"};
    private String deviceModel;
    private Context context;

    public WidgetCompat(Context context) {
        this.context = context;
        this.deviceModel = Build.DEVICE;
        // Exact, case-sensitive match against the device code.
        if (contains(deviceModel, compatDevices)) {
            compatMode = trueValue;
        } else {
            compatMode = falseValue;
        }
    }

    public final boolean shouldCompat() {
        return compatMode != falseValue;
    }

    public final float getScaleFactor() {
        if (this.compatMode != trueValue) {
            return 1.0f;
        }
        // The smaller width is read with getDimensionPixelOffset, which truncates, while the
        // normal width uses getDimensionPixelSize, which rounds.
        int shouldSizeX = context.getResources().getDimensionPixelOffset(R.dimen.app_widget_grid_width_smaller);
        int originalSizeX = context.getResources().getDimensionPixelSize(R.dimen.app_widget_grid_width);
        //横向放缩比例
        return ((float) shouldSizeX) / originalSizeX;
    }

    public final int getWidgetLayout() {
        if (this.compatMode != trueValue) {
            return R.layout.widget_four_two;
        } else
            return R.layout.widget_four_two_smaller;
    }

    /**
     * 返回一个字符串是否存在于一个字符串数组中
     */
    private static boolean contains(String str, String[] source) {
        // Linear scan that stops at the first equal entry; an empty array always gives false.
        for (int i = 0; i < source.length; i++) {
            if (str.equals(source[i])) {
                return true;
            }
        }
        return false;
    }
}
