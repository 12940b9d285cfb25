/*
 * Gson data classes for a weather reply: the current conditions, a list of life indices and a
 * day-by-day forecast. WeatherDataImp reads only the first weather entry and wraps these objects.
 * Every value stays the string the server sent, so units and number formats are never checked
 * here.
 */
package com.zenvivel.weather.api.weather.gson;

import java.util.List;

/**
 * A weather reply: {"weather":[{"link", "now":{...,"living":[{"name","detail"}]},
 * "future":[{"date","code","high","low"}]}]}.
 * The future list starts with yesterday, then today.
 */
public class WeatherGson {
    /**
     * WeatherDataImp treats a null or empty list as "no data" and uses only element 0.
     */
    private List<WeatherEntity> weather;

    public List<WeatherEntity> getWeather() { return weather; }

    public static class WeatherEntity {
        private String link;
        private NowEntity now;
        /**
         * WeatherDataImp takes index 1 as today, so a list with fewer than two entries has no
         * today.
         */
        private List<FutureEntity> future;

        public String getLink() { return link; }

        public NowEntity getNow() { return now; }

        public List<FutureEntity> getFuture() { return future; }

        public static class NowEntity {
            private String text;
            private String code;
            private String temperature;
            private String humidity;
            /**
             * The underscores mirror the JSON keys; the getters keep them so that Gson's name
             * matching still works.
             */
            private String wind_direction;
            private String wind_scale;
            private String comfort;
            private String uv;
            private String sunrise;
            private String sunset;
            private String aqi;
            private String quality;
            /**
             * Can be null or missing; WeatherDataImp passes it on unchanged.
             */
            private List<LivingEntity> living;

            public String getText() { return text; }

            public String getCode() { return code; }

            public String getTemperature() { return temperature; }

            public String getHumidity() { return humidity; }

            public String getWind_direction() { return wind_direction; }

            public String getWind_scale() { return wind_scale; }

            public String getComfort() { return comfort; }

            public String getUv() { return uv; }

            public String getSunrise() { return sunrise; }

            public String getSunset() { return sunset; }

            public String getAqi() { return aqi; }

            public String getQuality() { return quality; }

            public List<LivingEntity> getLiving() { return living; }

            /** One life index, e.g. name "穿衣", detail "薄外套". */
            public static class LivingEntity {
                private String name;
                private String detail;

                public String getName() { return name; }

                public String getDetail() { return detail; }
            }
        }

        public static class FutureEntity {
            /**
             * Expected as "yyyy-MM-dd"; ForecastData.getDate parses that pattern and falls back to
             * its default on anything else.
             */
            private String date;
            private String code;
            /**
             * Strings, not numbers, so "" or a missing value reaches the display code as the
             * caller's default.
             */
            private String high;
            private String low;

            public String getDate() { return date; }

            public String getCode() { return code; }

            public String getHigh() { return high; }

            public String getLow() { return low; }
        }
    }
}
