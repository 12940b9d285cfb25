/*
 * Lifecycle callbacks a widget implementation receives: creation, full redraw, time refresh and
 * target reset.
 */
package com.zenvivel.weather.theme_widget;

public interface ThemeWidget {
    void onCreate();

    void onRedrawAll();

    void onUpdateTime();

    void onResetTarget();
}
