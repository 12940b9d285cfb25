/*
 * Holds one city's identifying key, localized name, administrative levels and GMT offset as plain
 * strings. The ILocation getters read these fields, and the setters fill them either from a saved
 * row or from a search answer. Because the class is Serializable, a Location can be written out
 * whole, so every field added here must also be serializable.
 */
package com.zenvivel.weather.orm;

import com.zenvivel.weather.api.location.ILocation;

import java.io.Serializable;

/** A city, as saved in the location table or built from a search answer. */
public class Location implements ILocation, Serializable {
    /**
     * Key that getCityKey reports; this class does not check it for null or uniqueness.
     */
    private String cityKey;
    private String localizedName;
    private String district;
    private String city;
    private String province;
    private String country;
    /**
     * Offset kept as text; this class neither parses it nor checks its range.
     */
    private String gmtOffset;

    @Override public String getCityKey() { return cityKey; }

    public void setCityKey(String cityKey) { this.cityKey = cityKey; }

    @Override public String getLocalizedName() { return localizedName; }

    public void setLocalizedName(String localizedName) { this.localizedName = localizedName; }

    @Override public String getDistrict() { return district; }

    public void setDistrict(String district) { this.district = district; }

    @Override public String getCity() { return city; }

    public void setCity(String city) { this.city = city; }

    @Override public String getProvince() { return province; }

    public void setProvince(String province) { this.province = province; }

    @Override public String getCountry() { return country; }

    public void setCountry(String country) { this.country = country; }

    @Override public String getGmtOffset() { return gmtOffset; }

    public void setGmtOffset(String gmtOffset) { this.gmtOffset = gmtOffset; }
}
