/*
 * Event hooks called from the theme screens. The download and apply hooks build a key from a fixed
 * prefix plus a category from categoryOf. The download and delete hooks also fill parameter maps.
 */
package com.zenvivel.themecenter.constance;

import android.text.TextUtils;

import java.util.HashMap;

public final class ThemeEvents {

    /**
     * An empty or null package gives "default", a package under the fixed theme prefix gives "0",
     * and anything else gives "_".
     */
    private static String categoryOf(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return "default";
        }
        if (pkg.startsWith("com.dotool.weather.theme.")) {
            return "0";
        } else {
            return "_";
        }
    }

    //主题入口

    public static final void enterThemeCenter(String fragment) {
    }

    //主题
    //下载按钮
    public static final void themedownload(String fragment, String pkg) {
        StringBuilder key = new StringBuilder("set_thC_th_d_").append(categoryOf(pkg));
        HashMap<String, String> map = new HashMap<>();
        map.put("fragment", fragment);
        map.put("pgk", TextUtils.isEmpty(pkg) ? "default" : pkg);
    }

    //应用用按钮
    public static final void themeApply(String fragment, String pkg) {
        // There is no underscore before the category here, so a package under the prefix gives
        // "set_thC_th_a0", while themedownload gives "set_thC_th_d_0".
        StringBuilder key = new StringBuilder("set_thC_th_a").append(categoryOf(pkg));
    }

    //壁纸
    //下载
    public static final void paperdownload(String pkg) {
    }

    //自定义壁纸
    public static final void customWallpaper() {
    }

    //本地主题、壁纸

    //删除按钮
    public static final void localDeleteShow() {
    }

    //删除按钮
    public static final void localDelete(int theme, int paper) {
        HashMap<String, Integer> map = new HashMap<>();
        map.put("del_th_c", theme);
        map.put("del_wall_c", paper);
    }
}
