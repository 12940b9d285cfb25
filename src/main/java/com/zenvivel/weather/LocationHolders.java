/*
 * Groups the event classes posted on the event bus when the saved cities, their weather or related
 * settings change. Most are empty markers: a subscriber learns only that something changed and
 * must read the new state itself.
 */
package com.zenvivel.weather;

import com.zenvivel.weather.api.location.ILocation;

/** The EventBus events about the saved cities and their weather. */
public final class LocationHolders {

    /** A city was added. */
    public static class LocationHolder {
        /**
         * The added city, handed to subscribers as it was passed in.
         */
        private final ILocation location;

        public LocationHolder(ILocation location) {
            this.location = location;
        }

        public ILocation getLocation() {
            return location;
        }
    }

    /** The list of cities changed (a city was deleted or the first one replaced). */
    public static class ForecastTag {
    }

    /** The first (located) city changed. */
    public static class DailyTag {
    }

    /** The weather of the first city was updated. */
    public static class HourlyTag {
    }

    /** The temperature unit changed. */
    public static class RadarTag {
    }

    /** The clock or calendar app opened from the widget changed. */
    public static class AlertTag {
    }

    /** The ad text shown under the weather (posted sticky). */
    public static class TextHolder {
        /**
         * Public and final, so subscribers read it directly.
         */
        public final String text;

        public TextHolder(String text) {
            this.text = text;
        }
    }
}
