/*
 * Extends the built-in widget renderer so that an installed theme's image files replace the icon
 * and background for a weather code. The constructor fails fast unless the theme folder holds at
 * least one theme resource.
 */
package com.zenvivel.weather.theme_widget;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.zenvivel.weather.R;

import java.io.File;

/**
 * Draws an installed theme: the built-in layout, with the weather icon and background taken from
 * the theme folder's dttheme_weather_icon_<code>.png and dttheme_weather_bg_<code>.png. A code the
 * theme has no file for keeps the built-in image.
 */
public final class ThemeWidgetRenderer extends WeatherWidgetRenderer {
    private final File themeDir;

    /** Fails when the theme folder holds no dttheme_ file. */
    public ThemeWidgetRenderer(String themePackage, Context context) throws LoadResourceException {
        super(context, 0);
        this.themeDir = new File(ThemeDirectory.getThemeDir(), themePackage);
        // list() returns null when the folder is missing or unreadable, which leads to the
        // exception below.
        String[] names = themeDir.list();
        if (names != null) {
            for (String name : names) {
                if (ThemeFileUtils.isThemeResource(name)) {
                    // One matching file is enough; files missing for individual codes are handled
                    // per image.
                    return;
                }
            }
        }
        throw new LoadResourceException("no theme resources in " + themeDir);
    }

    @Override
    void setWeatherImages(int number) {
        // The built-in images are set first, so a theme file that is absent leaves them in place.
        super.setWeatherImages(number);
        setThemeImage(R.id.widget_weather_icon, ThemeFileUtils.getWeatherIconName(number));
        setThemeImage(R.id.widget_background, ThemeFileUtils.getWeatherBgName(number));
    }

    private void setThemeImage(int viewId, String fileName) {
        File file = new File(themeDir, fileName);
        if (file.isFile()) {
            // The whole file is decoded into a bitmap on every redraw.
            views.setImageViewBitmap(viewId, BitmapFactory.decodeFile(file.getPath()));
        }
    }
}
