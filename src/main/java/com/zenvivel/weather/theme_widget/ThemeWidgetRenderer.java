package com.zenvivel.weather.theme_widget;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.api.ApiHelper;
import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.api.weather.gson.WeatherGson;
import com.zenvivel.weather.api.weather.imps.WeatherDataImp;
import com.zenvivel.weather.orm.WeatherCache;
import com.zenvivel.weather.util.AppUtils;
import com.zenvivel.weather.util.WeatherIconUtils;

import java.io.File;
import java.util.List;

/**
 * Draws an installed theme: the built-in layout, with the weather icon and background taken from
 * the theme folder's dttheme_weather_icon_<code>.png and dttheme_weather_bg_<code>.png. A code the
 * theme has no file for keeps the built-in image.
 */
public final class ThemeWidgetRenderer extends WeatherWidgetRenderer {
    private final Context context;
    private final File themeDir;

    /** Fails when the theme folder holds no dttheme_ file. */
    public ThemeWidgetRenderer(String themePackage, Context context) throws LoadResourceException {
        super(context, 0);
        this.context = context;
        this.themeDir = new File(ThemeDirectory.getThemeDir(), themePackage);
        String[] names = themeDir.list();
        if (names != null) {
            for (String name : names) {
                if (ThemeFileUtils.isThemeResource(name)) {
                    return;
                }
            }
        }
        throw new LoadResourceException("no theme resources in " + themeDir);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        List<ILocation> list = App.getInstance().getILocationStore().getLocations();
        WeatherCache cache = list.isEmpty() ? null
                : App.getInstance().getIWeather().getCachedWeather(ApiHelper.createWeatherRequest(list.get(0).getCityKey()));
        if (cache == null) {
            return;
        }
        String code = new WeatherDataImp(new Gson().fromJson(cache.getJson(), WeatherGson.class),
                AppUtils.selectLanguage(context)).getWeatherCode("99");
        int number = WeatherIconUtils.weatherCodeStr2Int(code);
        setThemeImage(R.id.widget_weather_icon, ThemeFileUtils.getWeatherIconName(number));
        setThemeImage(R.id.widget_background, ThemeFileUtils.getWeatherBgName(number));
        pushWidgetUpdate();
    }

    private void setThemeImage(int viewId, String fileName) {
        File file = new File(themeDir, fileName);
        if (file.isFile()) {
            views.setImageViewBitmap(viewId, BitmapFactory.decodeFile(file.getPath()));
        }
    }
}
