/*
 * Describes a city by its key, names and time zone; the rows read from the saved-city database
 * implement it.
 */
package com.zenvivel.weather.api.location;

/** A saved or found city. The GMT offset is whole hours as text, e.g. "8". */
public interface ILocation {
    String getCityKey();

    String getLocalizedName();

    String getDistrict();

    String getCity();

    String getProvince();

    String getCountry();

    String getGmtOffset();
}
