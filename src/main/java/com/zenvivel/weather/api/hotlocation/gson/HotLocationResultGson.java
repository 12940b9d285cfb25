/*
 * Holds the parsed popular-city answer. Field names are spelled as the JSON keys, such as
 * hots_list and GmtOffset; a key missing from the answer leaves its field null, or 0 for
 * GmtOffset.
 */
package com.zenvivel.weather.api.hotlocation.gson;

import java.util.List;

/**
 * The popular cities: {"hots_list":[{"city_id", "city":[{"language","text"}], "province":[...],
 * "country":[...], "timeZone":{"GmtOffset"}}]}, each name in Chinese ("zh") and English ("en").
 */
public class HotLocationResultGson {
    private List<HotsListEntity> hots_list;

    public List<HotsListEntity> getHots_list() { return hots_list; }

    public static class HotsListEntity {
        private String city_id;
        private List<TextEntity> city;
        private List<TextEntity> province;
        private List<TextEntity> country;
        private TimeZoneEntity timeZone;

        public String getCity_id() { return city_id; }

        public List<TextEntity> getCity() { return city; }

        public List<TextEntity> getProvince() { return province; }

        public List<TextEntity> getCountry() { return country; }

        public TimeZoneEntity getTimeZone() { return timeZone; }

        /**
         * One name in one language; a caller picks the entry whose language matches.
         */
        public static class TextEntity {
            private String language;
            private String text;

            public String getLanguage() { return language; }

            public String getText() { return text; }
        }

        public static class TimeZoneEntity {
            /**
             * A whole int here, while ILocation carries the offset as text.
             */
            private int GmtOffset;

            public int getGmtOffset() { return GmtOffset; }
        }
    }
}
