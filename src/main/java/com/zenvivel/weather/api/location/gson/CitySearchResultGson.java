/*
 * Gson data classes for a city search reply, filled by reflection with no setters, so they are
 * read through getters only. A reply nests a status, then result groups, then locations. Each
 * location carries nested country, administrative-area, supplemental-area and time-zone objects.
 */
package com.zenvivel.weather.api.location.gson;

import java.util.List;

/**
 * A city search reply: {"status":"OK","result":[{"locations":[{"Key", "LocalizedName",
 * "EnglishName", "Country":{...}, "AdministrativeArea":{...}, "SupplementalAdminAreas":[{"Level",
 * "LocalizedName"}], "TimeZone":{"GmtOffset"}}]}]}. Level 2 is the city, level 3 the district.
 */
public class CitySearchResultGson {
    /**
     * The status string exactly as the server sent it; nothing here checks it.
     */
    private String status;
    /**
     * Null when the reply has no "result" key, so readers must check it before iterating.
     */
    private List<ResultEntity> result;

    public String getStatus() { return status; }

    public List<ResultEntity> getResult() { return result; }

    public static class ResultEntity {
        private List<LocationsEntity> locations;

        public List<LocationsEntity> getLocations() { return locations; }

        public static class LocationsEntity {
            /**
             * Field names start with a capital so Gson's default name matching finds the JSON keys
             * shown above; renaming a field silently leaves it null.
             */
            private String Key;
            private String LocalizedName;
            private String EnglishName;
            private CountryEntity Country;
            private AdministrativeAreaEntity AdministrativeArea;
            /**
             * Entries carry a numeric Level, so a reader picks the city or the district by Level
             * rather than by position in the list.
             */
            private List<SupplementalAdminAreasEntity> SupplementalAdminAreas;
            private TimeZoneEntity TimeZone;

            public String getKey() { return Key; }

            public String getLocalizedName() { return LocalizedName; }

            public String getEnglishName() { return EnglishName; }

            public CountryEntity getCountry() { return Country; }

            public AdministrativeAreaEntity getAdministrativeArea() { return AdministrativeArea; }

            public List<SupplementalAdminAreasEntity> getSupplementalAdminAreas() { return SupplementalAdminAreas; }

            public TimeZoneEntity getTimeZone() { return TimeZone; }

            public static class CountryEntity {
                private String LocalizedName;
                private String EnglishName;

                public String getLocalizedName() { return LocalizedName; }

                public String getEnglishName() { return EnglishName; }
            }

            public static class AdministrativeAreaEntity {
                private String LocalizedName;

                public String getLocalizedName() { return LocalizedName; }
            }

            public static class SupplementalAdminAreasEntity {
                /**
                 * A primitive int, so an entry without "Level" reads as 0, which matches neither
                 * the city (2) nor the district (3).
                 */
                private int Level;
                private String LocalizedName;

                public int getLevel() { return Level; }

                public String getLocalizedName() { return LocalizedName; }
            }

            public static class TimeZoneEntity {
                /**
                 * Kept as the raw string from the reply; it is never parsed here.
                 */
                private String GmtOffset;

                public String getGmtOffset() { return GmtOffset; }
            }
        }
    }
}
