/*
 * Adapts a parsed weather reply to IWeatherData. The constructor picks the first weather entry and
 * its "now" block once. Every getter then returns that block's field, or the caller's default when
 * the field is null or empty. Today's high and low come from the second forecast entry.
 * getForecast wraps each forecast entry in an inner class, which formats dates using the language
 * stored here.
 */
package com.zenvivel.weather.api.weather.imps;

import android.text.TextUtils;

import com.zenvivel.weather.api.weather.gson.WeatherGson;
import com.zenvivel.weather.api.weather.interfaces.IWeatherData;
import com.zenvivel.weather.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** IWeatherData over a weather reply; the language chooses how forecast dates are written. */
public class WeatherDataImp implements IWeatherData {
    /**
     * Null when the reply held no weather entry; every getter then answers its default.
     */
    private final WeatherGson.WeatherEntity weather;
    private final WeatherGson.WeatherEntity.NowEntity now;
    private final String language;

    public WeatherDataImp(WeatherGson gson, String language) {
        // The null and emptiness checks run in order, so a null gson, a null list or an empty list
        // all end as null without throwing.
        this.weather = gson == null || gson.getWeather() == null || gson.getWeather().isEmpty()
                ? null : gson.getWeather().get(0);
        this.now = weather == null ? null : weather.getNow();
        this.language = language;
    }

    /**
     * An empty string counts as missing: or("", "--") and or(null, "--") both give "--", while
     * or("21", "--") gives "21".
     */
    private static String or(String value, String def) {
        return TextUtils.isEmpty(value) ? def : value;
    }

    /** The forecast entry of today (entry 0 is yesterday). */
    private WeatherGson.WeatherEntity.FutureEntity today() {
        // Entry 0 is yesterday, so today needs at least two entries; with one entry, both today's
        // low and today's high fall back to the default.
        return weather == null || weather.getFuture() == null || weather.getFuture().size() < 2
                ? null : weather.getFuture().get(1);
    }

    @Override public String getTemperature(String def) { return or(now == null ? null : now.getTemperature(), def); }

    @Override public String getHumidity(String def) { return or(now == null ? null : now.getHumidity(), def); }

    @Override public String getComfort(String def) { return or(now == null ? null : now.getComfort(), def); }

    @Override public String getWinddirection(String def) { return or(now == null ? null : now.getWind_direction(), def); }

    @Override public String getWindscale(String def) { return or(now == null ? null : now.getWind_scale(), def); }

    @Override public String getUltraviolet(String def) { return or(now == null ? null : now.getUv(), def); }

    @Override public String getSunrise(String def) { return or(now == null ? null : now.getSunrise(), def); }

    @Override public String getSunset(String def) { return or(now == null ? null : now.getSunset(), def); }

    /**
     * today() is evaluated twice; both calls read the same list, so they return the same entry.
     */
    @Override public String getLowTemperature(String def) { return or(today() == null ? null : today().getLow(), def); }

    @Override public String getHighTemperature(String def) { return or(today() == null ? null : today().getHigh(), def); }

    @Override public String getWeatherText(String def) { return or(now == null ? null : now.getText(), def); }

    @Override public String getWeatherCode(String def) { return or(now == null ? null : now.getCode(), def); }

    @Override public String getAqi(String def) { return or(now == null ? null : now.getAqi(), def); }

    @Override public String getQuality(String def) { return or(now == null ? null : now.getQuality(), def); }

    @Override public String getMobileLink(String def) { return or(weather == null ? null : weather.getLink(), def); }

    @Override
    public List<WeatherGson.WeatherEntity.NowEntity.LivingEntity> getLiving() {
        // Unlike getForecast, this returns null, not an empty list, when there is no data, so
        // callers must check it.
        return now == null ? null : now.getLiving();
    }

    @Override
    public List<IWeatherForecastData> getForecast() {
        // Never null: with no forecast the caller gets an empty list.
        List<IWeatherForecastData> list = new ArrayList<>();
        if (weather != null && weather.getFuture() != null) {
            for (WeatherGson.WeatherEntity.FutureEntity f : weather.getFuture()) {
                // Every entry is wrapped, yesterday included, so index 1 of the result is today.
                list.add(new ForecastData(f));
            }
        }
        return list;
    }

    /**
     * Not static, so that getDate can read the enclosing instance's language.
     */
    private final class ForecastData implements IWeatherForecastData {
        private final WeatherGson.WeatherEntity.FutureEntity future;

        ForecastData(WeatherGson.WeatherEntity.FutureEntity future) {
            this.future = future;
        }

        @Override public String getWeatherCode(String def) { return or(future.getCode(), def); }

        @Override public String getLow(String def) { return or(future.getLow(), def); }

        @Override public String getHigh(String def) { return or(future.getHigh(), def); }

        @Override
        public String getDate(String def) {
            try {
                boolean english = AppUtils.isEnglishCode(language);
                // The input is always parsed with Locale.US in the fixed "yyyy-MM-dd" pattern;
                // only the output pattern and locale follow the language, giving e.g. "Mar 5" or
                // "3月5日".
                return new SimpleDateFormat(english ? "MMM d" : "M月d日", english ? Locale.ENGLISH : Locale.CHINESE)
                        .format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(future.getDate()));
            } catch (Exception e) {
                // A null date makes parse throw, as does a malformed one; both end here with the
                // default.
                return def;
            }
        }
    }
}
