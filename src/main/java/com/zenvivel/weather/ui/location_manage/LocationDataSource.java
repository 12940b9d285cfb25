/*
 * Holds the Context, the IWeather source and one Gson instance that the location subscribers read
 * to turn cached weather into display models.
 */
package com.zenvivel.weather.ui.location_manage;

import android.content.Context;

import com.zenvivel.weather.api.weather.interfaces.IWeather;
import com.google.gson.Gson;

public final class LocationDataSource {
    Gson gson;
    IWeather weather;
    Context context;

    public LocationDataSource(Context context, IWeather weather) {
        this.context = context;
        gson = new Gson();
        this.weather = weather;
    }
}
