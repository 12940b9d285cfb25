/*
 * Display record for one grid cell; key is what the store deletes by, and code and info keep
 * defaults when weather is uncached.
 */
package com.zenvivel.weather.ui.location_manage;

public final class LocationUiModel {
    String key;
    String name;
    int code;
    String info;

    @Override
    public final String toString() {
        return "LocationUIModel{" + "key='" + key + '\'' + ", name='" + name + '\'' + ", code=" + code + ", info='" + info + '\'' + '}';
    }
}
