/*
 * Keeps the user's list of cities in order, looked up by city key.
 */
package com.zenvivel.weather.api.location;

import java.util.List;

/** The saved cities in their order; index 0 is the located city. */
public interface ILocationStore {
    List<ILocation> getLocations();

    /** Appends the city at the end. */
    void addLocation(ILocation location);

    /**
     * Removes the city with this key; the others keep their order.
     */
    void deleteLocation(String cityKey);

    /** Puts the city in place of the one at index 0 (or adds it when none is saved). */
    void updateFirstLocation(ILocation location);

    boolean isLocationExists(ILocation location);

    /** The index of the city with the same key, -1 when it is not saved. */
    int getLocationPosition(ILocation location);

    /**
     * In LocationStoreImp, null when no saved city has this key.
     */
    ILocation getLocationFromKey(String cityKey);
}
