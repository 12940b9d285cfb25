/*
 * Read-only view of one city's parsed weather, used by the display code. Every string getter takes
 * a fallback, so callers never receive null or empty strings from them. The forecast is exposed as
 * its own small interface, one object per day.
 */
package com.zenvivel.weather.api.weather.interfaces;

import com.zenvivel.weather.api.weather.gson.WeatherGson;

import java.util.List;

/** One city's weather for display; each getter answers its argument when the value is missing. */
public interface IWeatherData {
    String getTemperature(String def);

    String getHumidity(String def);

    String getComfort(String def);

    String getWinddirection(String def);

    String getWindscale(String def);

    String getUltraviolet(String def);

    String getSunrise(String def);

    String getSunset(String def);

    /** Today's low. */
    String getLowTemperature(String def);

    /** Today's high. */
    String getHighTemperature(String def);

    String getWeatherText(String def);

    /**
     * The condition code as a string; the widget code maps such codes to icons.
     */
    String getWeatherCode(String def);

    String getAqi(String def);

    String getQuality(String def);

    /**
     * The link from the weather entry, or the default when the reply has none.
     */
    String getMobileLink(String def);

    /** Yesterday, today, then the days ahead. */
    List<IWeatherForecastData> getForecast();

    /**
     * In WeatherDataImp this can be null, unlike getForecast, which returns an empty list.
     */
    List<WeatherGson.WeatherEntity.NowEntity.LivingEntity> getLiving();

    /**
     * One forecast day, with the same fallback rule as the outer getters.
     */
    interface IWeatherForecastData {
        String getWeatherCode(String def);

        String getLow(String def);

        String getHigh(String def);

        /** The date in the language the data was made with, e.g. "3月5日" or "Mar 5". */
        String getDate(String def);
    }
}
